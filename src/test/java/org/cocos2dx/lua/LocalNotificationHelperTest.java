/*
 * Checks, through Robolectric's record of the game's NotificationManager, that local notifications
 * scheduled for the next day are held back until the host moves the device clock a day ahead. A
 * notification unregistered by its key before then is never posted. The test must launch the game
 * first, because posted() reads the notification service from it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Lua schedules the game's local notifications for a day and cancels them; the device's clock
 * is moved past that day.
 */
public class LocalNotificationHelperTest extends GameTest {

    @Test
    public void aScheduledNotificationIsPostedWhenDueAndACancelledOneIsNot() {
        game = host.launch();
        // The date one day after the current clock, formatted yyyyMMdd and parsed into an
        // eight-digit int, which is the day form sendNotification takes here.
        int tomorrow = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))));
        LocalNotificationHelper.sendNotification("Energy full", "Come back", "energy", tomorrow);
        LocalNotificationHelper.sendNotification("Gift", "A gift waits", "gift", tomorrow);
        // Cancels by the third argument, the key, before anything settles, so only the "energy"
        // notification stays scheduled.
        LocalNotificationHelper.unRegisterNotification("gift");
        host.settle();
        assertTrue(posted().isEmpty());

        // Advancing the clock one day makes the scheduled day arrive, so the settle that follows
        // can post the due notification.
        host.command("clock +1d");
        host.settle();

        List<Notification> posted = posted();
        // Exactly one notification shows that the cancelled "gift" was never posted.
        assertEquals(1, posted.size());
        assertEquals("Energy full", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
