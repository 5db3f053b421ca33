// Replacement of the okhttputils library (com.zhy.http.okhttp) written for this project: the members the code calls, handed on to OkHttp.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp client and the main-thread handler that callbacks are delivered on.
 * When the system property {@code ingame.server} (a base URL such as {@code http://127.0.0.1:8123})
 * is set, every request goes to that base, keeping the path, query and form of the URL the code names.
 */
public class OkHttpUtils {
    public static final String SERVER_PROPERTY = "ingame.server";

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * Uses the given client for all later requests.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(okHttpClient);
        }
        return instance;
    }

    /**
     * The shared instance, with a default client if initClient was never called.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    /**
     * Starts a form POST.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Runs the given task on the Android main thread.
     */
    public void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Parses the URL and, when {@code ingame.server} is set, moves it onto that base URL.
     *
     * @throws IllegalArgumentException if the URL or the base URL cannot be parsed
     */
    public static HttpUrl resolveUrl(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.parse(server);
        if (base == null) {
            throw new IllegalArgumentException("unexpected " + SERVER_PROPERTY + ": " + server);
        }
        String basePath = base.encodedPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        return httpUrl.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(basePath + httpUrl.encodedPath())
                .build();
    }
}
