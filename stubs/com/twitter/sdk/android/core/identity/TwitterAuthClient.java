// Stand-in for Twitter Kit's TwitterAuthClient: no Twitter sign-in screen; sign-in ends cancelled unless a test set an account.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /**
     * The account a sign-in gives; null (the start) makes every sign-in end cancelled.
     */
    private static TwitterSession sSignedInSession;

    /**
     * For tests: the account that the following sign-ins give, or null to have them cancelled.
     */
    public static void setSignedInSession(TwitterSession session) {
        sSignedInSession = session;
    }

    /**
     * Answers the callback on the main thread, after the caller's current work, as the end of a
     * sign-in screen would.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = sSignedInSession;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    callback.success(new Result<TwitterSession>(session));
                } else {
                    callback.failure(new TwitterException("Twitter sign-in cancelled"));
                }
            }
        });
    }

    /**
     * authorize opens no screen here, so no result is ever waiting for this.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
