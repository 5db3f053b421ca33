// Stand-in for the Adjust v4 SDK's Adjust entry point: keeps the config, session parameters and session events, sends nothing.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig;
    private static final Map<String, String> sSessionCallbackParameters = new LinkedHashMap<String, String>();
    /**
     * "resume" and "pause", in the order the app reported them.
     */
    private static final List<String> sSessionEvents = new ArrayList<String>();

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
        Log.v(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sSessionCallbackParameters.put(key, value);
    }

    /**
     * There is no Google advertising id here, so the answer, on the main thread, is null.
     */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDeviceIdsRead.onGoogleAdIdRead(null);
            }
        });
    }

    public static void onResume() {
        sessionEvent("resume");
    }

    public static void onPause() {
        sessionEvent("pause");
    }

    private static void sessionEvent(String event) {
        sSessionEvents.add(event);
        Log.v(TAG, "session " + event + " (not sent)");
    }
}
