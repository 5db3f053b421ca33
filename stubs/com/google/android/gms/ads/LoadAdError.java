// Stand-in for the Google Mobile Ads LoadAdError: why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo = new ResponseInfo();

    private LoadAdError(String message) {
        super(message);
    }

    /** The error of a request without an ad unit id, the one load that fails here. */
    public static LoadAdError invalidRequest() {
        return new LoadAdError("Invalid request: no ad unit id");
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
