/*
 * Callbacks reporting whether an activation code exchange succeeded or failed.
 */
package com.galriren.ingamelibrary.listener;

public interface OnExchangeActivationCodeListener {
    void onSuccess();

    void onFail();
}
