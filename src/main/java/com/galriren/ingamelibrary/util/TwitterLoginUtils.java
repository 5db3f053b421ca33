package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter login from a screen. The screen forwards its onActivityResult for the Twitter request
 * code (140) here, which ends the login and calls the callback.
 */
public class TwitterLoginUtils {

    private final Activity activity;
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterLoginUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the Twitter authorization; its outcome goes to callback.
     */
    public void setOnLoginByTwitterClick(Callback<TwitterSession> callback) {
        authClient.authorize(activity, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
