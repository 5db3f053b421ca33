package com.galriren.ingamelibrary.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService;

/**
 * Registered by FloatWindowService for "com.galriren.ingamelibrary.hideFloatReceiver": the
 * message "hide" (sent when the user hides the ball in the personal centre) dismisses the
 * service's float window.
 */
public class HideFloatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hide".equals(intent.getStringExtra("message")) && FloatWindowService.floatWindow != null) {
            FloatWindowService.floatWindow.dismiss();
        }
    }
}
