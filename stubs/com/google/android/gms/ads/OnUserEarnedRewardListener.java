// Stand-in for the Google Mobile Ads OnUserEarnedRewardListener: hears a reward earned by watching an ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
