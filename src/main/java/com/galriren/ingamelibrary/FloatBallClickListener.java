/*
 * Handles taps on the floating ball by reading the stored user id through the invoker's context
 * and starting one of two personal info activities, chosen by GlobalState.pageType.
 */
package com.galriren.ingamelibrary;

import android.content.Intent;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;

/**
 * Opens the personal info page only when a user id is stored; otherwise the click is ignored.
 * pageType "1" selects the htmlActivity page.
 */
class FloatBallClickListener implements View.OnClickListener {
    /**
     * Shared with FloatBallInvoker; its context serves both for the preference lookup and for
     * starting the activity.
     */
    final FloatBallInvoker invoker;

    FloatBallClickListener(FloatBallInvoker floatBallInvoker) {
        invoker = floatBallInvoker;
    }

    @Override
    public void onClick(View v) {
        // The empty default makes a missing id and an empty stored id behave the same.
        String userId = UPreferences.getString(invoker.context, "USER_ID_KEY", "");
        LogUtils.d("点击了悬浮按钮 -- userId：" + userId);
        if (!StringUtils.isEmpty(userId)) {
            // pageType is dereferenced directly, so it must be non-null whenever a user id exists;
            // any value other than "1" goes to the Java activity.
            if (GlobalState.pageType.equals("1")) {
                invoker.context.startActivity(new Intent(invoker.context, PersonalInfoActivity.class));
            } else {
                invoker.context.startActivity(new Intent(invoker.context, JavaPersonalInfoActivity.class));
            }
        }
    }
}
