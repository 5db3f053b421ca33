package com.galriren.ingamelibrary.listener;

/**
 * Word check outcome; only success carries a message code string.
 */
public interface OnCheckWordListener {
    /**
     * checkFail
     */
    void checkFail();

    /**
     * checkSuccess
     * @param message msgCode
     */
    void checkSuccess(String message);
}
