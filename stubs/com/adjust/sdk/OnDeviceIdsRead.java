// Stand-in for the Adjust v4 SDK's OnDeviceIdsRead: receives the Google advertising id.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
