package com.galriren.ingamelibrary.listener;

/**
 * Config initialization callback; the whole result arrives as one string.
 */
public interface OnConfigListener {
    /**
     * init config listener
     *
     * @param configResult result
     *
     */
    void onConfig(String configResult);
}
