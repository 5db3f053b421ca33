// Stand-in for the Google Sign-In account: the signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * In this stub only id, name and email are kept; the Google class also carries tokens and a photo.
 */
public class GoogleSignInAccount {
    private final String id, displayName, email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
