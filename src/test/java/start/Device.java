package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The device's own parts around the app, which Robolectric leaves out: the installer signs the
 * app's package with the debug certificate; the clock can be moved ("clock +<n>s|m|h|d"), and
 * alarms go off when it passes them; the notification shade shows what is posted; the settings
 * grant a permission ("grant <permission>"); a file can be put on the shared storage ("touch
 * <path>", relative to it). It prints each alarm as it is set ("alarm <time> <intent data>") or
 * cancelled ("alarm cancelled <intent data>"), each notification as it is posted ("notification
 * <title>: <text>") and the clock.
 */
class Device {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Application app;
    /** How far the device's wall clock is ahead of the real one. */
    private long clockAhead;
    /** The alarms set and not yet gone off, with their intent's data. */
    private final Map<ShadowAlarmManager.ScheduledAlarm, String> alarms = new IdentityHashMap<>();
    private final Set<Notification> posted = Collections.newSetFromMap(new IdentityHashMap<>());

    Device(Application app) {
        this.app = app;
        try {
            Signature signature = new Signature(CertificateFactory.getInstance("X.509")
                    .generateCertificate(Device.class.getResourceAsStream("debug-signing.pem")).getEncoded());
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{signature};
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Handles "clock", "grant" and "touch"; false for any other line.
     */
    boolean command(String[] words) {
        if (words[0].equals("clock") && words.length <= 2) {
            if (words.length == 2) {
                moveClock(words[1]);
            }
            System.out.println("clock " + new SimpleDateFormat(TIME).format(new Date(now())));
            return true;
        }
        if (words[0].equals("grant") && words.length == 2) {
            shadowOf(app).grantPermissions(words[1].contains(".") ? words[1] : "android.permission." + words[1]);
            return true;
        }
        if (words[0].equals("touch") && words.length == 2) {
            File file = new File(Environment.getExternalStorageDirectory(), words[1]);
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("file " + file);
            return true;
        }
        return false;
    }

    private void moveClock(String amount) {
        if (!amount.matches("\\+\\d+[smhd]")) {
            System.err.println("clock +<n>s|m|h|d");
            return;
        }
        TimeUnit[] units = {TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS, TimeUnit.DAYS};
        int unit = "smhd".indexOf(amount.charAt(amount.length() - 1));
        long millis = units[unit].toMillis(Long.parseLong(amount.substring(1, amount.length() - 1)));
        clockAhead += millis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The device's wall clock.
     */
    long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    /**
     * Prints the alarms set or cancelled and the notifications posted since the last look, and
     * sets off the alarms that are due; true when anything happened.
     */
    boolean poll() {
        boolean busy = false;
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager.getScheduledAlarms();
        for (Iterator<ShadowAlarmManager.ScheduledAlarm> it = alarms.keySet().iterator(); it.hasNext(); ) {
            ShadowAlarmManager.ScheduledAlarm alarm = it.next();
            if (!scheduled.contains(alarm)) {
                System.out.println("alarm cancelled " + alarms.get(alarm));
                it.remove();
                busy = true;
            }
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            if (!alarms.containsKey(alarm)) {
                alarms.put(alarm, shadowOf(alarm.operation).getSavedIntent().getDataString());
                System.out.println("alarm " + new SimpleDateFormat(TIME).format(new Date(alarm.triggerAtTime)) + " " + alarms.get(alarm));
                busy = true;
            }
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? now() : SystemClock.elapsedRealtime())) {
                alarms.remove(alarm);
                alarmManager.fireAlarm(alarm);
                busy = true;
            }
        }
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (posted.add(notification)) {
                System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                busy = true;
            }
        }
        return busy;
    }
}
