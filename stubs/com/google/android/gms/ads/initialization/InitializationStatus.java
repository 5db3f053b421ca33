// Stand-in for the Google Mobile Ads InitializationStatus: the state of the ad networks after start (there are none here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
