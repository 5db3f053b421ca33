/*
 * Single callback that passes a changed-user message, documented as the user ID.
 */
package com.galriren.ingamelibrary.listener;

public interface OnUserChangeListener {
    /**
     * @param message "userID"
     */
    void userChangeInfoMessage(String message);
}
