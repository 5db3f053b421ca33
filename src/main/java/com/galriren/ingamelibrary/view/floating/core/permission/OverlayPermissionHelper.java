package com.galriren.ingamelibrary.view.floating.core.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks and asks for the permission to draw over other apps, which the float window needs from
 * Android 6.0 on.
 */
public class OverlayPermissionHelper {

    /**
     * True below Android 6.0; otherwise whether the app may draw overlays (false without an
     * activity to ask with).
     */
    public boolean hasOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity != null && Settings.canDrawOverlays(activity);
    }

    /**
     * Opens the system page where the user grants this app the overlay permission.
     */
    public void requestOverlayPermission(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
