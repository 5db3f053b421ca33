// Stand-in for the Google Mobile Ads MediaContent: an ad's image or video (the stand-in's ads have none).
package com.google.android.gms.ads;

public interface MediaContent {
}
