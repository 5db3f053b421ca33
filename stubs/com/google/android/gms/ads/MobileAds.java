// Stand-in for the Google Mobile Ads SDK start (no ad network here): initialising completes at once; full-screen ads are shown plainly, printed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public final class MobileAds {
    private static final List<String> shownAds = new ArrayList<>();

    private MobileAds() {
    }

    /** The listener hears completion on the main thread. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * The stand-in's own: shows a full-screen ad on the main thread, as one line "ad <ad> shown"
     * (kept for tests), tells the callback, lets the user watch it to the end ({@code watched}),
     * and closes it as the user does ("ad <ad> closed").
     */
    public static void showFullScreen(final String ad, final FullScreenContentCallback callback, final Runnable watched) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (shownAds) {
                shownAds.add(ad);
            }
            System.out.println("ad " + ad + " shown");
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            watched.run();
            System.out.println("ad " + ad + " closed");
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** The stand-in's own: the full-screen ads shown so far, e.g. "interstitial unit-1001-1". */
    public static List<String> getShownAds() {
        synchronized (shownAds) {
            return new ArrayList<>(shownAds);
        }
    }
}
