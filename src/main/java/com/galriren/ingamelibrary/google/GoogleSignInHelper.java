/*
 * Runs Google sign-in with an email request and turns the activity result into a callback.
 * startSignIn launches the sign-in screen under a caller-chosen request code. The host activity
 * must then forward its onActivityResult to handleActivityResult with that same code, which reads
 * the account from the result intent. Nothing is kept between calls: every method is static and
 * the class has no fields.
 */
package com.galriren.ingamelibrary.google;

import android.app.Activity;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {
    /**
     * Builds a fresh client each call, using the default sign-in options plus the email scope.
     */
    public static void startSignIn(Activity activity, int requestCode) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Receives exactly one call per matching result: success with the account id, display name and
     * email in that order, or failure.
     */
    public interface SignInCallback {
        void onSignInSuccess(String accountId, String displayName, String email);

        void onSignInFailed();
    }

    /**
     * Other request codes are ignored, so this can be called from every onActivityResult.
     * signInRequestCode must equal the requestCode passed to startSignIn.
     */
    public static void handleActivityResult(int requestCode, Intent data, int signInRequestCode, SignInCallback callback) {
        if (requestCode == signInRequestCode) {
            LogUtils.d("manager --- onActivityResult");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task, callback);
        }
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> task, SignInCallback callback) {
        try {
            // getResult rethrows a failed task's ApiException; a thrown exception and a null
            // account both end in onSignInFailed.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            LogUtils.d("manager --- handleSignInResult account:"+account);
            if (account != null) {
                String displayName = account.getDisplayName();
                String email = account.getEmail();
                String id = account.getId();
                LogUtils.d("谷歌登录 displayName:" + displayName + ",email:" + email + ",id:" + id);

                callback.onSignInSuccess(id,displayName,email);
            } else {
                callback.onSignInFailed();
            }
        } catch (ApiException e) {
            // The status code is only logged here; the callback gets no detail about why sign-in
            // failed.
            callback.onSignInFailed();
            LogUtils.d("manager --- handleSignInResult e.getStatusCode:"+e.getStatusCode());
            e.printStackTrace();
        }
    }

}
