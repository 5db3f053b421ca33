/*
 * Schedules, cancels and posts local notifications tied to a calendar day. sendNotification turns
 * a yyyyMMdd day into midnight local time and sets a wake-up alarm whose broadcast carries the
 * title and content. It also records the identity in shared preferences. When the alarm fires,
 * onReceive posts the notification under that identity and drops it from the record.
 * unRegisterNotification cancels an alarm by rebuilding the same intent, and
 * unRegisterNotificationAll walks the recorded identities.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's local notifications: each is an alarm at the start of its day that brings its title
 * and content back here, the receiver, which posts it. One notification per identity; the
 * identities scheduled are kept so that all can be cancelled.
 */
public class LocalNotificationHelper extends BroadcastReceiver {
    public static final String TAG = "NotificationHelper";
	/**
	 * Parses in the default time zone, so 20240131 becomes the midnight that starts 31 January
	 * local time. SimpleDateFormat is lenient by default, so a month of 13 rolls into the next
	 * year rather than failing.
	 */
	static SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    private static final String CHANNEL_ID = "local_notification";
    private static final String IDENTITIES_KEY = "identities";

    /**
     * localDay names the day as yyyyMMdd, e.g. 20240131.
     */
    public static void sendNotification(String title, String content, String identity, int localDay) {
        Context context = Cocos2dxActivity.getContext();
        long time;
        try {
            time = df.parse(String.valueOf(localDay)).getTime();
        } catch (ParseException e) {
            // An unparsable day schedules nothing and leaves the stored identities unchanged.
            Log.w(TAG, "no day: " + localDay);
            return;
        }
        Intent intent = intent(context, identity).putExtra("title", title).putExtra("content", content);
        // Request code 0 is shared by all identities, but the intents differ by their data URI, so
        // each identity has its own PendingIntent. Scheduling the same identity again updates its
        // extras, and the new alarm replaces the old one.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        keep(context, identity, true);
    }

    public static void unRegisterNotification(String identity) {
        Context context = Cocos2dxActivity.getContext();
        // FLAG_NO_CREATE returns the existing PendingIntent or null, so cancelling an identity
        // that was never scheduled creates nothing.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent(context, identity),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarmManager(context).cancel(pending);
            pending.cancel();
        }
        keep(context, identity, false);
    }

    public static void unRegisterNotificationAll() {
        // identities returns a copy, so the removal made by each unRegisterNotification call does
        // not disturb this loop.
        for (String identity : identities(Cocos2dxActivity.getContext())) {
            unRegisterNotification(identity);
        }
    }

    /**
     * The alarm is due: posts the notification, which opens the game when tapped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Recovers the identity from the URI built by intent; for example, notification:daily
        // gives daily.
        String identity = intent.getData().getSchemeSpecificPart();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The identity is the tag and 0 is the id, so each identity has one notification slot and
        // a later post for it replaces the earlier one.
        manager.notify(identity, 0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
        keep(context, identity, false);
    }

    /**
     * The alarm's intent: one per identity, told apart by its data.
     */
    private static Intent intent(Context context, String identity) {
        return new Intent(context, LocalNotificationHelper.class).setData(Uri.fromParts("notification", identity, null));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * The identities scheduled, as a copy.
     */
    private static Set<String> identities(Context context) {
        // Sets returned by getStringSet must not be modified in place, so edits go to this copy,
        // which is written back whole.
        return new HashSet<>(preferences(context).getStringSet(IDENTITIES_KEY, new HashSet<String>()));
    }

    private static void keep(Context context, String identity, boolean scheduled) {
        Set<String> identities = identities(context);
        if (scheduled) {
            identities.add(identity);
        } else {
            identities.remove(identity);
        }
        preferences(context).edit().putStringSet(IDENTITIES_KEY, identities).apply();
    }
}
