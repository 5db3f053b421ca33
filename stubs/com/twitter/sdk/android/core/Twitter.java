// Stand-in for Twitter Kit's Twitter entry point: keeps the configuration, contacts no service.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig sConfig;

    public static void initialize(TwitterConfig config) {
        sConfig = config;
    }
}
