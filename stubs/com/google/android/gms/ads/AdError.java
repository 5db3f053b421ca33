// Stand-in for the Google Mobile Ads AdError: why an ad did not load or show.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
