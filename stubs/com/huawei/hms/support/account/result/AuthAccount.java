// Stand-in for the Huawei Account Kit AuthAccount: the signed-in Huawei ID.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId, displayName, email;
    private final int gender;

    public AuthAccount(String openId, String displayName, String email, int gender) {
        this.openId = openId;
        this.displayName = displayName;
        this.email = email;
        this.gender = gender;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    /** The stand-in has no ID server to issue a code, so there is none. */
    public String getAuthorizationCode() {
        return null;
    }
}
