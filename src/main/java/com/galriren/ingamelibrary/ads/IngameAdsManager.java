/*
 * Fetches ad placement settings from a server and routes them to the Google ad code or to a
 * native-ad loader. Each of the four placement methods posts the same signed request and parses
 * the reply with parseAdvertisingConfig. The request holds the common parameters, the stored user
 * id and the caller's channel, location, level, VIP level and server values. Interstitial and
 * rewarded settings are kept in fields so that the matching show method can later hand off to
 * GoogleAdsManager, while banner and native replies are acted on at once. One shared instance
 * comes from getInstance, and initialize records the game id and secret key in GlobalState and
 * starts MobileAds.
 */
package com.galriren.ingamelibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.OrderInfo;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IngameAdsManager {
    /**
     * Single shared instance, created lazily by getInstance; it keeps the context of the first
     * call for its whole life.
     */
    private static IngameAdsManager ingameAdsManager;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    /**
     * Settings from the last successful interstitial config reply; null until the reply to
     * initInterstitialAd arrives, and a non-200 or failed reply leaves the previous value in
     * place.
     */
    private OrderInfo interstitialAdvertisingBean;
    private String interstitialUnitId;

    private RewardedAd mRewardedAd;
    /**
     * Same role as interstitialAdvertisingBean, filled by initRewardAd and read by showRewardAd.
     */
    private OrderInfo rewardAdvertisingBean;
    private String rewardUnitId;

    private AdView adView;

    private IngameAdsManager(Context context) {

        mContext = context;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner one stops two threads that both passed the first test from creating two instances.
     * A context passed after the first call is ignored.
     */
    public static IngameAdsManager getInstance(Context context) {
        if (ingameAdsManager == null) {
            synchronized (IngameAdsManager.class) {
                if (ingameAdsManager == null) {
                    ingameAdsManager = new IngameAdsManager(context);
                }
            }
        }
        return ingameAdsManager;
    }


    /**
     * Stores the game id and secret key in GlobalState, then starts the Mobile Ads SDK; the
     * completion callback is empty, so nothing here waits for the SDK to finish starting. A null
     * argument throws NullPointerException before anything is stored.
     */
    public void initialize(String gameId, String secretKey) {
        LogUtils.d("ads --- initialize");
        if (gameId == null || secretKey == null) {
            throw new NullPointerException(
                    "gameId or secretKey can not be null !");
        }
        GlobalState.gameId = gameId;
        GlobalState.secretKey = secretKey;
        MobileAds.initialize(
                mContext,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(
                            InitializationStatus initializationStatus) {
                    }
                });
    }


    public void initInterstitialAd(String channelId, String locationId,
                                   String lv, String vipLv, String serverId) {
        // The user id saved under USER_ID_KEY, or an empty string when none has been saved, so the
        // request still goes out without one.
        String userId = UPreferences.getString(mContext, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("channelId", channelId);
        params.put("locationId", locationId);
        params.put("userId", userId);
        params.put("lv", lv);
        params.put("vipLv", vipLv);
        params.put("serverId", serverId);
        // The token is computed from the map as filled so far, which is why it is added last; a
        // parameter put after this line would not be covered by it.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api.example/api/advertising/advertisingConfig")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("ADVERTISING_CONFIG e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("ADVERTISING_CONFIG response :" + response);
                        // An empty reply is dropped silently; a reply that is not JSON, or that
                        // has code "200" but no data object, ends in the JSONException branch and
                        // is only printed.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                OrderInfo orderInfo = parseAdvertisingConfig(response);
                                if (orderInfo != null) {
                                    // Stored before the channel check, so showInterstitialAd sees
                                    // this config even when its cclinkid is not one that gets
                                    // loaded.
                                    interstitialAdvertisingBean = orderInfo;

                                    String channelCode = orderInfo.getCclinkId();
                                    // Only a cclinkid of "1" is passed on to GoogleAdsManager; any
                                    // other value, including the parser's empty default, loads
                                    // nothing, and showInterstitialAd will then do nothing either.
                                    if (channelCode.equals("1")) {
                                        GoogleAdsManager.getInstance(mContext).loadInterstitialAd(orderInfo);
                                    }


                                } else {
                                    LogUtils.d("ads --- advertisingBean为空");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Same request and parsing as initInterstitialAd, but the result is stored in
     * rewardAdvertisingBean and handed to GoogleAdsManager.loadRewardAd.
     */
    public void initRewardAd(String channelId, String locationId,
                             String lv, String vipLv, String serverId
    ) {
        String userId = UPreferences.getString(mContext, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("channelId", channelId);
        params.put("locationId", locationId);
        params.put("userId", userId);
        params.put("lv", lv);
        params.put("vipLv", vipLv);
        params.put("serverId", serverId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api.example/api/advertising/advertisingConfig")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("ADVERTISING_CONFIG e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("ADVERTISING_CONFIG response :" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                OrderInfo orderInfo = parseAdvertisingConfig(response);
                                if (orderInfo != null) {
                                    rewardAdvertisingBean = orderInfo;
                                    String channelCode = orderInfo.getCclinkId();
                                    if (channelCode.equals("1")) {
                                        GoogleAdsManager.getInstance(mContext).loadRewardAd(orderInfo);
                                    }
                                } else {
                                    LogUtils.d("ads --- advertisingBean为空");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Turns a config reply into an OrderInfo, or returns null when the top-level code is anything
     * but "200". Each field is read with an empty-string default. For example
     * {"code":"200","data":{"adid":"x","cclinkid":"1"}} yields adId "x", cclinkId "1" and "" for
     * the rest, while {"code":"500"} yields null.
     */
    private OrderInfo parseAdvertisingConfig(String response)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        OrderInfo advertisingBean = null;
        if ("200".equals(code)) {
            advertisingBean = new OrderInfo();
            // getJSONObject throws JSONException when data is missing or not an object, even
            // though code was "200"; the callers catch it.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            advertisingBean.setId(StringUtils.tryGetString(dataObject, "id", ""));
            advertisingBean.setAdId(StringUtils.tryGetString(dataObject, "adid", ""));
            advertisingBean.setGroupId(StringUtils.tryGetString(dataObject, "groupid", ""));
            advertisingBean.setChannelId(StringUtils.tryGetString(dataObject, "channelid", ""));
            advertisingBean.setLocation(StringUtils.tryGetString(dataObject, "location", ""));
            advertisingBean.setLimit(StringUtils.tryGetString(dataObject, "limit", ""));
            advertisingBean.setTheDailyReset(StringUtils.tryGetString(dataObject, "the_daily_reset", ""));
            advertisingBean.setShieldId(StringUtils.tryGetString(dataObject, "shield_id", ""));
            advertisingBean.setGameId(StringUtils.tryGetString(dataObject, "gameid", ""));
            advertisingBean.setCclinkId(StringUtils.tryGetString(dataObject, "cclinkid", ""));
            advertisingBean.setLv(StringUtils.tryGetString(dataObject, "lv", ""));
            advertisingBean.setVipLv(StringUtils.tryGetString(dataObject, "vipLv", ""));
            advertisingBean.setServerId(StringUtils.tryGetString(dataObject, "serverId", ""));
        }
        return advertisingBean;
    }

    /**
     * Does nothing until the reply to initInterstitialAd has been stored, so that call must
     * complete first; whether an ad is actually ready is left to GoogleAdsManager.
     */
    public void showInterstitialAd(Activity activity) {
        if (interstitialAdvertisingBean != null) {
            String channelCode = interstitialAdvertisingBean.getCclinkId();
            if (channelCode.equals("1")) {
                GoogleAdsManager.getInstance(mContext).showInterstitialAd(activity);
            }
        }
    }

    /**
     * Rewarded counterpart of showInterstitialAd, gated on rewardAdvertisingBean in the same way.
     */
    public void showRewardAd(Activity activity) {
        if (null != rewardAdvertisingBean) {
            String channelCode = rewardAdvertisingBean.getCclinkId();
            if (channelCode.equals("1")) {
                GoogleAdsManager.getInstance(mContext).showRewardAd(activity);
            }
        }
    }

    /**
     * Fetches the config on every call and does not keep it; when cclinkid is "1" GoogleAdsManager
     * shows the banner in container, otherwise the container is left untouched.
     */
    public void showBannerAd(ViewGroup container,
                             String channelId, String locationId,
                             String lv, String vipLv, String serverId
    ) {
        LogUtils.d("ads --- showBannerAd");
        String userId = UPreferences.getString(mContext, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("channelId", channelId);
        params.put("locationId", locationId);
        params.put("userId", userId);
        params.put("lv", lv);
        params.put("vipLv", vipLv);
        params.put("serverId", serverId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post().url("https://api.example/api/advertising/advertisingConfig").params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("ADVERTISING_CONFIG e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("ADVERTISING_CONFIG response :" + response);
                if (!StringUtils.isEmpty(response)) {

                    try {
                        OrderInfo orderInfo = parseAdvertisingConfig(response);
                        if (orderInfo != null) {
                            String channelCode = orderInfo.getCclinkId();
                            if (channelCode.equals("1")) {
                                GoogleAdsManager.getInstance(mContext).showBanner(orderInfo, container);
                            }
                        } else {
                            LogUtils.d("ads --- advertisingBean为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Fetches the config and, if it carries a non-empty adid, loads a native ad with that unit id
     * into the FrameLayout with id resId inside activity. cclinkid is not checked on this path.
     */
    public void showNativeAd(Activity activity,
                             @IdRes int resId,
                             String channelId, String locationId,
                             String lv, String vipLv, String serverId
    ) {
        String userId = UPreferences.getString(mContext, "USER_ID_KEY", "");

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("channelId", channelId);
        params.put("locationId", locationId);
        params.put("userId", userId);
        params.put("lv", lv);
        params.put("vipLv", vipLv);
        params.put("serverId", serverId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api.example/api/advertising/advertisingConfig")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("ADVERTISING_CONFIG e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("ADVERTISING_CONFIG response :" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                OrderInfo advertisingBean = parseAdvertisingConfig(response);
                                // A null result from a non-200 code, or an empty adid, ends the
                                // flow with nothing loaded and nothing reported.
                                if (advertisingBean != null && StringUtils.isNotEmpty(advertisingBean.getAdId())) {
                                    loadNativeAd(activity, resId, advertisingBean.getAdId());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }

    /**
     * Builds a one-shot AdLoader for unit adId; on success the ad is placed in the view resId, and
     * on failure the error is only logged.
     */
    private void loadNativeAd(Activity activity,
                              @IdRes int resId,
                              String adId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        LogUtils.d("ads --- loadNativeAd --- onNativeAdLoaded:");
                        LogUtils.d("ads --- loadNativeAd --- onNativeAdLoaded --- body:" + nativeAd.getBody() + ",headline:" + nativeAd.getHeadline());
                        // The ad is released, and not shown, when the Activity was already
                        // destroyed by the time it arrived.
                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // resId must name a FrameLayout in the activity's current layout, since
                        // the found view is assigned to a FrameLayout and another view type fails
                        // with ClassCastException.
                        FrameLayout frameLayout =
                                activity.findViewById(resId);
                        displayNativeAd(frameLayout, nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LogUtils.d("ads --- loadNativeAd --- AdListener --- onAdFailedToLoad:" + loadAdError.getMessage());

                    }
                })
                .withNativeAdOptions(getAdOption())
                .build();

        // A plain AdRequest with no extra targeting; the listeners above receive the outcome.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Native ad options: video starts muted and the AdChoices icon sits in the bottom-right
     * corner.
     */
    private NativeAdOptions getAdOption() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        return new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                .build();
    }

    /**
     * Inflates layout_native_ad, fills its headline, body and media views from nativeAd, registers
     * each with the NativeAdView and swaps it into frameLayout. The layout's root must be a
     * NativeAdView holding ad_headline, ad_body and ad_media, or the cast or a later call on a
     * missing view fails.
     */
    private void displayNativeAd(ViewGroup frameLayout, NativeAd nativeAd) {
        // Inflated without a parent, so the view is attached only when addView below puts it in
        // the container.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.layout_native_ad, null);
        TextView headLineTv = adView.findViewById(R.id.ad_headline);
        headLineTv.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headLineTv);

        TextView bodyTv = adView.findViewById(R.id.ad_body);
        bodyTv.setText(nativeAd.getBody());
        adView.setBodyView(bodyTv);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setMediaView(mediaView);

        // Called after the asset views are registered, so the SDK binds this ad to them.
        adView.setNativeAd(nativeAd);

        // Clearing the container first means repeated loads show only the newest ad; the ad shown
        // there before (kept as its view's tag) is destroyed.
        adView.setTag(nativeAd);
        // Only the first child is checked, because this method leaves a single child in the
        // container; a first child not tagged with a NativeAd is simply removed.
        if (frameLayout.getChildCount() > 0 && frameLayout.getChildAt(0).getTag() instanceof NativeAd) {
            ((NativeAd) frameLayout.getChildAt(0).getTag()).destroy();
        }
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
