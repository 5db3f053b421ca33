package com.galriren.ingamelibrary.listener;

/**
 * Login outcome; success gives channel and user id, failure gives code and info.
 */
public interface OnLoginListener {
    /**
     * on login
     *
     * @param channel channel
     * @param userId   userId
     */
    void onSuccess(String channel, String userId);

    /**
     * fail
     *
     * @param failCode failCode
     * @param failInfo failInfo
     *
     */
    void onFail(String failCode, String failInfo);
}
