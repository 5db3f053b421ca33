package com.galriren.ingamelibrary.listener;

/**
 * Server info outcome; success delivers the result as one raw string.
 */
public interface OnServerInfoListener {
    /**
     * getServerFail
     */
    void getServerFail();

    /**
     * getServerSuccess
     *
     * @param result server info
     */
    void getServerSuccess(String result);
}
