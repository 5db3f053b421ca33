// Stand-in for the Google Mobile Ads RewardItem: a reward earned by watching an ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
