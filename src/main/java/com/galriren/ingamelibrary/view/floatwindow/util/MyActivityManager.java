/*
 * Keeps a process-wide registry of activities and, separately, the activity last marked as
 * current. Both are held through weak references, so the registry never keeps an activity from
 * being garbage-collected. Callers add and remove activities around their lifecycle and call
 * setCurrentActivity so that services such as the float window can find an activity to launch
 * from.
 */
package com.galriren.ingamelibrary.view.floatwindow.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyActivityManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MyActivityManager sInstance = new MyActivityManager();
    private ArrayList<WeakReference<Activity>> activities;
    /**
     * Set only through setCurrentActivity, separate from the list, so an activity can be current
     * without ever being added.
     */
    private WeakReference<Activity> currentActivityRef;
    /**
     * Guards only the current-activity reference; the activities list is not synchronized.
     */
    private Object activityUpdateLock = new Object();

    private MyActivityManager() {
        activities = new ArrayList<WeakReference<Activity>>();
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    /**
     * Null is ignored, but the same activity can be added twice and then gets two entries.
     */
    public void add(Activity a) {
        if (a != null) {
            activities.add(new WeakReference<Activity>(a));
        }
    }

    /**
     * Finishes every activity that is still alive, skips references already cleared, and then
     * empties the list.
     */
    public void exitApp() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                activity.finish();
            }
        }
        if (activities != null && activities.size() > 0) {
            activities.clear();
        }
    }

    public Activity getCurrentActivity() {
        synchronized (activityUpdateLock) {
            // Returns null when no activity has been set or the last one has been collected.
            return currentActivityRef != null ? currentActivityRef.get() : null;
        }
    }

    public void remove(Activity a) {
        WeakReference<Activity> reference = null;
        Activity activity = null;
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            reference = activities.get(i);
            activity = reference.get();
            // Matches by identity and removes only the first match; a null argument matches the
            // first reference whose activity was already collected.
            if (activity == a) {
                activities.remove(reference);
                break;
            }
        }
    }

    public void setCurrentActivity(final Activity activity) {
        synchronized (activityUpdateLock) {
            currentActivityRef = new WeakReference<Activity>(activity);
        }
    }

}
