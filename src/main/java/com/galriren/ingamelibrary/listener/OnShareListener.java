package com.galriren.ingamelibrary.listener;

/**
 * Share status callback with the URL path, local path and shared text.
 */
public interface OnShareListener {
    /**
     * onSharedStatus
     * @param status status
     * @param filePathURL filePathURL
     * @param filePathLocal filePathLocal
     * @param content if share text
     */
    void onSharedStatus(int status, String filePathURL, String filePathLocal, String content);
}
