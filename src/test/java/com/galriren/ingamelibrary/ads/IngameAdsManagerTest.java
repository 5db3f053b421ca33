/*
 * Checks the ad manager's interstitial, rewarded, banner and native ads against a fresh backend
 * whose game 1001 defines the ad places. Setup launches the host, takes the manager for the
 * launched activity and initialises it with the game's credentials, then settles so the place
 * configuration is in place before any ad call. MobileAds.getShownAds() lists each shown ad as its
 * kind followed by its unit, and the tests count and read these. The banner tests also read the ad
 * logs the backend received.
 */
package com.galriren.ingamelibrary.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.Backend;

import com.galriren.ingamelibrary.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.AppHost;

/**
 * The ads a game shows through IngameAdsManager, each configured per ad place by the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class IngameAdsManagerTest {
    private Backend backend;
    private Backend.Game game;
    private AppHost host;
    private Activity activity;
    private IngameAdsManager ads;

    @Before
    public void startAds() throws Exception {
        backend = new Backend();
        game = backend.addGame("1001", "s3cret");
        System.setProperty("ingame.server", backend.url());
        host = new AppHost();
        activity = host.launch();
        ads = IngameAdsManager.getInstance(activity);
        ads.initialize("1001", "s3cret");
        host.settle();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void interstitialIsShownOnceAndTheNextShowReloadsItForTheShowAfter() {
        // Counts are taken relative to this start, since the shown list is not reset here.
        int shown = MobileAds.getShownAds().size();
        // The second argument is the place: place 1 gives unit-1001-1.
        ads.initInterstitialAd("1", "1", "12", "3", "1");
        host.settle();
        ads.showInterstitialAd(activity);
        host.settle();
        assertEquals("interstitial unit-1001-1", lastShownAd());

        // The second show finds no loaded ad, so nothing is shown and only a reload starts; the
        // third show then displays the reloaded ad.
        ads.showInterstitialAd(activity);
        host.settle();
        assertEquals(shown + 1, MobileAds.getShownAds().size());
        ads.showInterstitialAd(activity);
        host.settle();
        assertEquals(shown + 2, MobileAds.getShownAds().size());
    }

    @Test
    public void rewardedAdIsWatchedAndItsRewardEarned() {
        ads.initRewardAd("1", "2", "12", "3", "1");
        host.settle();
        ads.showRewardAd(activity);
        host.settle();

        assertEquals("rewarded unit-1001-2", lastShownAd());
        boolean earned = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("LogUtils")) {
            // A log line with the reward's amount and type means the reward callback ran.
            earned |= log.msg.contains("rewardAmount:1,rewardType:reward");
        }
        assertTrue(earned);
    }

    @Test
    public void bannerIsShownInItsContainerAndLoggedWithTheConfigsValues() {
        FrameLayout container = new FrameLayout(activity);
        // The arguments are channel, place, level, VIP level and server, as the logged map shows
        // them: 7, 3, 12, 4, 5.
        ads.showBannerAd(container, "7", "3", "12", "4", "5");
        host.settle();

        AdView banner = (AdView) container.getChildAt(0);
        // The banner's first child shows the text of unit-1001-3, the unit for place 3.
        assertEquals("Ad unit-1001-3", ((TextView) banner.getChildAt(0)).getText().toString());
        List<Map<String, String>> logs = backend.adLogs();
        assertEquals(1, logs.size());
        // Besides the passed values, the log carries the game id and an empty userId.
        assertEquals("{gameId=1001, channelId=7, locationId=3, userId=, lv=12, vipLv=4, serverId=5}", logs.get(0).toString());
    }

    @Test
    public void nativeAdFillsTheViewOfTheGamesScreen() {
        FrameLayout place = new FrameLayout(activity);
        // The place gets an id and is added to the activity's content, because showNativeAd is
        // given the activity and that id.
        place.setId(View.generateViewId());
        activity.addContentView(place, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ads.showNativeAd(activity, place.getId(), "1", "4", "12", "3", "1");
        host.settle();

        assertEquals("Native ad", ((TextView) place.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Ad unit-1001-4", ((TextView) place.findViewById(R.id.ad_body)).getText().toString());
    }

    @Test
    public void noGoogleAdIsLoadedWhenThePlaceUsesAnotherNetwork() {
        // Place 1 is switched to another network id (cclinkId "2"), so no Google ad is loaded or
        // shown.
        game.adPlaces.get("1").cclinkId = "2";
        int shown = MobileAds.getShownAds().size();
        ads.initInterstitialAd("1", "1", "12", "3", "1");
        host.settle();
        ads.showInterstitialAd(activity);
        host.settle();

        assertEquals(shown, MobileAds.getShownAds().size());
    }

    @Test
    public void emptyAdUnitShowsNoBannerAndLogsNothing() {
        // With an empty unit id for place 3, no banner view is added and nothing is logged.
        game.adPlaces.get("3").adId = "";
        FrameLayout container = new FrameLayout(activity);
        ads.showBannerAd(container, "1", "3", "12", "3", "1");
        host.settle();

        assertEquals(0, container.getChildCount());
        assertEquals(0, backend.adLogs().size());
    }

    @Test
    public void bannerThatFailsToLoadWithoutANetworkShowsNoAdAndLogsNothing() {
        // With no active network, the AdView is still added but stays empty, and no log reaches
        // the backend.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FrameLayout container = new FrameLayout(activity);
        ads.showBannerAd(container, "1", "3", "12", "3", "1");
        host.settle();

        assertEquals(0, ((AdView) container.getChildAt(0)).getChildCount());
        assertEquals(0, backend.adLogs().size());
    }

    /**
     * Returns the newest entry; this fails if no ad has been shown at all.
     */
    private static String lastShownAd() {
        List<String> shown = MobileAds.getShownAds();
        return shown.get(shown.size() - 1);
    }
}
