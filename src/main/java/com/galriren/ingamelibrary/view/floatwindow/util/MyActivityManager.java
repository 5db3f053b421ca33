package com.galriren.ingamelibrary.view.floatwindow.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Singleton that holds activities only through weak references, so tracking them never keeps them
 * alive.
 */
public class MyActivityManager {
    private static MyActivityManager sInstance = new MyActivityManager();
    private ArrayList<WeakReference<Activity>> sActivity;
    private WeakReference<Activity> sCurrentActivityWeakRef;
    /**
     * Guards only the current-activity reference; the sActivity list is not synchronized.
     */
    private Object activityUpdateLock = new Object();

    private MyActivityManager() {
        sActivity = new ArrayList<WeakReference<Activity>>();
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    public void add(Activity a) {
        if (a != null) {
            WeakReference<Activity> temp = new WeakReference<Activity>(a);
            sActivity.add(temp);
        }
    }

    public void exitApp() {
        int size = sActivity.size();
        for (int i = 0; i < size; i++) {
            // An entry whose activity was already collected yields null and is skipped.
            Activity activity = sActivity.get(i).get();
            if (activity != null) {
                activity.finish();
            }
        }
        if (sActivity != null && sActivity.size() > 0) {
            sActivity.clear();
        }
    }

    public Activity getCurrentActivity() {
        synchronized (activityUpdateLock) {
            // Null when nothing was set yet or the activity has since been collected.
            return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
        }
    }

    public void remove(Activity a) {
        WeakReference<Activity> temp = null;
        Activity temp1 = null;
        int size = sActivity.size();
        for (int i = 0; i < size; i++) {
            temp = sActivity.get(i);
            temp1 = (Activity) temp.get();
            // Compared by identity; only the first match is removed, and the loop stops at once so
            // the shrunk list is not indexed further.
            if (temp1 == a) {
                sActivity.remove(temp);
                break;
            }
        }
    }

    public void setCurrentActivity(final Activity activity) {
        synchronized (activityUpdateLock) {
            sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
        }
    }

}
