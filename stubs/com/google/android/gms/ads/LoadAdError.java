// Stand-in for the Google Mobile Ads LoadAdError: why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    private LoadAdError(String message, ResponseInfo responseInfo) {
        super(message);
        this.responseInfo = responseInfo;
    }

    /** The error of a request without an ad unit id. */
    public static LoadAdError invalidRequest() {
        return new LoadAdError("Invalid request: no ad unit id", new ResponseInfo());
    }

    /** The error of a request made with no network: nothing answered, so there is no response info. */
    public static LoadAdError networkError() {
        return new LoadAdError("Network error", null);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
