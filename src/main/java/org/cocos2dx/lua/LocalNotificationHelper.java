package org.cocos2dx.lua;

import java.text.SimpleDateFormat;

/**
 * Eight-digit year-month-day pattern. SimpleDateFormat is not thread-safe, so this shared instance
 * needs single-threaded use.
 */
public class LocalNotificationHelper {
    public static final String TAG = "NotificationHelper";
	static SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

    public static void sendNotification(String title, String content, String identity, int localDay) {
    }

    public static void unRegisterNotification(String identity) {
    }

    public static void unRegisterNotificationAll() {

    }
}
