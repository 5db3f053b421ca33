// Stand-in for the Google Mobile Ads ResponseInfo: what the ad network answered (there is none here).
package com.google.android.gms.ads;

public final class ResponseInfo {
    ResponseInfo() {
    }

    @Override
    public String toString() {
        return "ResponseInfo{no ad network}";
    }
}
