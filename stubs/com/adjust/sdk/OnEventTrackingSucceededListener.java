// Stand-in for the Adjust v4 SDK's OnEventTrackingSucceededListener: told when a tracked event was accepted.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
