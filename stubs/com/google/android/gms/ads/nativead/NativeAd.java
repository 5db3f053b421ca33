// Stand-in for the Google Mobile Ads NativeAd: a loaded native ad's assets.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    /** Null when the ad has no headline. */
    public abstract String getHeadline();

    /** Null when the ad has no body text. */
    public abstract String getBody();

    /** Null when the ad has no image or video. */
    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
