/*
 * Parses a JSON response string and reports the outcome through one static callback shared by all
 * callers. A code of "200" with non-empty data goes to onParseSuccess, and any other code goes to
 * onParseFail with the msg. The callback must be set before parsing, or results are dropped.
 */
package com.galriren.ingamelibrary.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseHtml5UrlDataUtil {
    private static OnParseHtml5UrlCallback onParseHtml5UrlCallback = null;

    public interface OnParseHtml5UrlCallback {
        void onParseSuccess(String code, String data);
        void onParseFail(String errorCode, String errorMsg);
    }

    public static OnParseHtml5UrlCallback getOnParseHtml5UrlCallback() {
        return onParseHtml5UrlCallback;
    }

    /**
     * Malformed JSON throws JSONException before any callback runs.
     */
    public static void parseHtml5UrlData(String json) throws JSONException {
        JSONObject responseJson = null;
        String errcode = "";
        String msg = "";
        responseJson = new JSONObject(json);
        errcode = StringUtils.tryGetString(responseJson, "code", "");
        msg = StringUtils.tryGetString(responseJson, "msg", "");
        if (errcode.equals("200")){
            String data = StringUtils.tryGetString(responseJson, "data", "");
            // A "200" response with empty data reaches neither callback.
            if (!StringUtils.isEmpty(data)) {
                if (null != onParseHtml5UrlCallback) onParseHtml5UrlCallback.onParseSuccess(errcode, data);
            }
        }
        else {
            if (null != onParseHtml5UrlCallback) onParseHtml5UrlCallback.onParseFail(errcode, msg); // 出错了
        }
    }

    /**
     * 解析H5的url的回调函数
     */
    public static void setOnParseHtml5UrlCallback(OnParseHtml5UrlCallback onParseHtml5UrlCallback) {
        // Replaces any earlier callback; passing null makes later parses report nothing.
        ParseHtml5UrlDataUtil.onParseHtml5UrlCallback = onParseHtml5UrlCallback;
    }
}
