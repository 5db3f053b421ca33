package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers.
 */
public class SystemUtil {

    /**
     * Sets the screen's window alpha: below 1 darkens it behind a popup, 1 restores it.
     */
    public static void darkenBackground(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
