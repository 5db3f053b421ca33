// Replacement of the okhttputils library (com.zhy.http.okhttp) written for this project: the callback that receives a response body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Receives the outcome of a request on the Android main thread.
 */
public abstract class StringCallback {
    /**
     * @param call the failed call; null when the failure happened before sending
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
