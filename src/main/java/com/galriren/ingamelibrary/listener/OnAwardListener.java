package com.galriren.ingamelibrary.listener;

/**
 * Deprecated callback that receives the award result as one string.
 */
@Deprecated
public interface OnAwardListener {
    /**
     * award Listener
     *
     * @param awardResult result
     */
    void onAward(String awardResult);
}
