/*
 * Callbacks for a bind attempt: success with extra data and message, or failure.
 */
package com.galriren.ingamelibrary.listener;

public interface OnBindListener {
    void bindSuccess(String ext, String message);

    void bindFail();
}
