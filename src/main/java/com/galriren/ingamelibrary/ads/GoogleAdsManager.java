/*
 * Wraps the Google Mobile Ads SDK for banner, interstitial and rewarded ads behind one shared
 * instance built from the first Context it is given. Each load or show call stores the OrderInfo
 * it accepts, and load callbacks park the ready ad in a field. Full-screen callbacks null that
 * field once the ad is shown, dismissed or fails to show, so each loaded ad is shown at most once.
 * A show call that finds no ad starts a reload from the last stored config instead of showing
 * anything. A successful banner load posts a signed ad-log request built from the banner config.
 */
package com.galriren.ingamelibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.apkfuns.logutils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.OrderInfo;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class GoogleAdsManager {
    /**
     * Never reset once created, so the Context from the first getInstance call serves every later
     * call.
     */
    private static GoogleAdsManager instance;
    private Context context;
    /**
     * Each holds a loaded ad ready to show, or null when nothing has loaded yet or the last ad was
     * shown, dismissed or failed.
     */
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private AdView bannerView;

    /**
     * Last accepted OrderInfo per ad type; the reload helpers reuse the reward and interstitial
     * ones, and the banner listener reads bannerConfig.
     */
    private OrderInfo rewardConfig,interstitialConfig,bannerConfig;

    private GoogleAdsManager(Context context){
        this.context=context;
    }

    /**
     * Double-checked creation: the context argument matters only on the very first call, and later
     * calls get the same instance whatever they pass.
     */
    public static GoogleAdsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IngameAdsManager.class) {
                if (instance == null) {
                    instance = new GoogleAdsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 显示横幅广告。
     *
     */
    public void showBanner(OrderInfo orderInfo, ViewGroup adContainer) {
        // An empty unit id or a null container returns here and leaves bannerConfig and bannerView
        // unchanged. Each accepted call builds a new AdView and replaces the bannerView field;
        // the earlier view is taken from its container and destroyed.
        LogUtils.d("googleAdsManager --- showBannerAd");

        // orderInfo itself must be non-null, since getAdId is called on it before anything else.
        if (StringUtils.isEmpty(orderInfo.getAdId()) || adContainer == null) {
            LogUtils.d("googleAdsManager --- bannerAdUnitId为空或adContainerView为空");
            return;
        }

        // Stored before loading because the banner listener reads this field, not the argument,
        // when a load succeeds.
        bannerConfig=orderInfo;

        if (bannerView != null) {
            if (bannerView.getParent() != null) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new AdView(context);
        bannerView.setAdUnitId(orderInfo.getAdId());
        // The view is attached to the container first; loadBanner then sets its size and listener
        // and starts the request.
        adContainer.addView(bannerView);

        loadBanner();
    }

    /**
     * Does nothing before the first accepted loadRewardAd call, since rewardConfig is still null,
     * or while an ad is already held.
     */
    private void reloadRewardAd(){
        if(rewardedAd==null&&rewardConfig!=null){
            loadRewardAd(rewardConfig);
        }
    }

    private void reloadInterstitialAd(){
        if(interstitialAd==null&&interstitialConfig!=null){
            loadInterstitialAd(interstitialConfig);
        }
    }

    /**
     * Requires bannerView to be non-null, which showBanner ensures by creating it just before this
     * call.
     */
    private void loadBanner() {
        LogUtils.d("googleAdsManager --- loadBanner");
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // 设置广告尺寸
        bannerView.setAdSize(adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtils.d("googleAdsManager --- loadBanner --- onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LogUtils.d("googleAdsManager --- loadBanner --- onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LogUtils.d("googleAdsManager --- loadBanner --- onAdFailedToLoad --- loadAdError:"+loadAdError.getMessage());
                LogUtils.d("googleAdsManager --- loadBanner --- onAdFailedToLoad --- responseInfo:"+loadAdError.getResponseInfo());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtils.d("googleAdsManager --- loadBanner --- onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtils.d("googleAdsManager --- loadBanner --- onAdLoaded");
                // Reads bannerConfig at callback time, so a later showBanner with another config
                // changes what gets reported; only successful loads are reported, while clicks and
                // impressions are just logged.
                reportAdLog(bannerConfig);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtils.d("googleAdsManager --- loadBanner --- onAdOpened");
            }
        });
        // 加载横幅广告
        bannerView.loadAd(adRequest);
    }

    // 确定横幅广告的大小
    private AdSize getAdSize() {
        LogUtils.d("googleAdsManager --- getAdSize");
        // 确定适合设备的广告大小。
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        // The cast truncates: a 1080-pixel-wide screen at density 2.75 gives 392.7, so 392 dp.
        int widthDp = (int) (widthPixels / density);
        // Width comes from the whole display, not from the container the banner was added to.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
    }

    /**
     * 加载插页广告
     */
    public void loadInterstitialAd(OrderInfo orderInfo) {
        LogUtils.d("googleAdsManager --- loadInterstitialAd");

        // An empty ad id skips the load and leaves interstitialConfig as it was.
        if(StringUtils.isNotEmpty(orderInfo.getAdId())){
            interstitialConfig=orderInfo;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous and interstitialAd is set only in the callback. A show call
            // made before the result arrives finds null and starts another load, and whichever
            // result lands last is kept.
            InterstitialAd.load(context,orderInfo.getAdId(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            LogUtils.d("googleAdsManager --- loadInterstitialAd -- InterstitialAdLoadCallback -- onAdLoaded");
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            LogUtils.d("googleAdsManager --- loadInterstitialAd -- FullScreenContentCallback -- The ad was dismissed.");
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            LogUtils.d("googleAdsManager --- loadInterstitialAd -- FullScreenContentCallback -- The ad failed to show.");
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Cleared as soon as the ad appears, so a second show
                                            // call while it is on screen starts a new load rather
                                            // than reusing this ad.
                                            interstitialAd = null;
                                            LogUtils.d("googleAdsManager --- loadInterstitialAd -- FullScreenContentCallback -- The ad was shown.");
                                        }
                                    });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            LogUtils.d("googleAdsManager --- loadInterstitialAd -- InterstitialAdLoadCallback -- onAdFailedToLoad:"+loadAdError.getMessage());
                            // No retry here; the next showInterstitialAd call retries through
                            // reloadInterstitialAd using the stored config.
                            interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * 展示插页广告
     */
    public void showInterstitialAd(Activity activity){
        LogUtils.d("googleAdsManager --- showInterstitialAd");
        // When no ad is ready, nothing is shown on this call; the reload only prepares one for a
        // later call.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            LogUtils.d("googleAdsManager --- showInterstitialAd -- The interstitial ad wasn't ready yet.");
            reloadInterstitialAd();
        }
    }

    /**
     * 加载奖励视频广告
     */
    public void loadRewardAd(OrderInfo orderInfo) {
        LogUtils.d("googleAdsManager --- loadRewardAd");

        // Same rules as loadInterstitialAd: an empty id skips the load and keeps the previous
        // rewardConfig.
        if(StringUtils.isNotEmpty(orderInfo.getAdId())){
            rewardConfig=orderInfo;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, orderInfo.getAdId(),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            super.onAdLoaded(ad);
                            LogUtils.d("googleAdsManager --- loadRewardAd --- onAdLoaded --- rewardedAd:"+ad);
                            rewardedAd=ad;
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    LogUtils.d("googleAdsManager --- loadRewardAd -- FullScreenContentCallback -- The ad was dismissed.");
                                    rewardedAd=null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    LogUtils.d("googleAdsManager --- loadRewardAd -- FullScreenContentCallback -- The ad failed to show.");
                                    rewardedAd=null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    rewardedAd = null;
                                    LogUtils.d("googleAdsManager --- loadRewardAd -- FullScreenContentCallback -- The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Left null so the next showRewardAd call triggers reloadRewardAd.
                            rewardedAd=null;
                            LogUtils.d("googleAdsManager --- loadRewardAd --- onAdFailedToLoad --- loadAdError:"+loadAdError.getMessage());
                        }
                    });
        }
    }

    /**
     * 展示奖励视频广告
     */
    public void showRewardAd(Activity activity) {
        LogUtils.d("googleAdsManager --- showRewardAd");
        if (rewardedAd != null) {
            // The earned reward's amount and type are only logged; no caller is told about the
            // reward.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    LogUtils.d("googleAdsManager --- showRewardAd --- onUserEarnedReward --- The user earned the reward.");
                    int rewardAmount = reward.getAmount();
                    String rewardType = reward.getType();
                    LogUtils.d("googleAdsManager --- showRewardAd --- onUserEarnedReward --- rewardAmount:"+rewardAmount+",rewardType:"+rewardType);
                }
            });
        } else {
            LogUtils.d("googleAdsManager --- showRewardAd --- The rewarded ad wasn't ready yet.");
            reloadRewardAd();
        }
    }

    private void reportAdLog(OrderInfo orderInfo) {
        LogUtils.d("googleAdsManager --- showBannerAd");

        // Falls back to an empty user id when none is stored under this key.
        String userId = UPreferences.getString(context, "USER_ID_KEY", "");
        Map<String, String> params= CommonParams.getCommonParams();
        params.put("channelId",orderInfo.getChannelId());
        params.put("locationId",orderInfo.getLocation());
        params.put("userId",userId);
        params.put("lv",orderInfo.getLv());
        params.put("vipLv",orderInfo.getVipLv());
        params.put("serverId",orderInfo.getServerId());
        // The token is computed from the map as filled so far, so it is put last and every field
        // above is part of its input.
        params.put("checkParamToken", SignUtils.sign(params));

        // Posted asynchronously and fire-and-forget: the response is only logged, and errors are
        // logged without any retry.
        OkHttpUtils.post()
                .url("https://service.example/api/advertising/addAdvertisingLog")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("AD_ADVERTISING_LOG response :" + response);
                        StringUtils.isEmpty(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("AD_ADVERTISING_LOG e :" + e.toString());
                    }
                });
    }
}
