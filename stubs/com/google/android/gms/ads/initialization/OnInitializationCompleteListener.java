// Stand-in for the Google Mobile Ads OnInitializationCompleteListener: hears that the SDK started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
