// Replacement of the okhttputils library (com.zhy.http.okhttp) written for this project: a built request, run synchronously or with a callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A POST ready to be sent through the client of {@link OkHttpUtils}.
 */
public class RequestCall {
    /** Requests are not numbered, so every callback gets this id. */
    private static final int ID = 0;

    private final String url;
    private final RequestBody body;

    public RequestCall(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    /**
     * Sends the request on the calling thread and returns the response, whatever its code.
     */
    public Response execute() throws IOException {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Sends the request in the background. The body of a 2xx response goes to onResponse; an IO
     * error or any other code goes to onError. Both run on the Android main thread.
     */
    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            request = buildRequest();
        } catch (final IllegalArgumentException e) {
            utils.runOnMainThread(() -> callback.onError(null, e, ID));
            return;
        }
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMainThread(() -> callback.onError(call, e, ID));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code() + " from " + request.url());
                        utils.runOnMainThread(() -> callback.onError(call, e, ID));
                        return;
                    }
                    final String string = response.body().string();
                    utils.runOnMainThread(() -> callback.onResponse(string, ID));
                } catch (final IOException e) {
                    utils.runOnMainThread(() -> callback.onError(call, e, ID));
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest() {
        return new Request.Builder().url(OkHttpUtils.resolveUrl(url)).post(body).build();
    }
}
