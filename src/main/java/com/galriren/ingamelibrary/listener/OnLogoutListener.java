/*
 * Single callback invoked when the user has logged out.
 */
package com.galriren.ingamelibrary.listener;

public interface OnLogoutListener {
    /**
     * logout Listener
     */
    void onLogout();
}
