/*
 * Callbacks for a recharge: intermediate state with activity, success with order id, or failure.
 */
package com.galriren.ingamelibrary.listener;

import android.app.Activity;

public interface OnRechargeStateListener {
    void onState(Activity activity, String callbackInfo);

    void onSuccess(String orderId);

    void onFail(String msg);
}
