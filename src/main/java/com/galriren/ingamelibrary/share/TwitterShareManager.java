/*
 * Shares server-supplied text on Twitter and reports the outcome through an
 * OnGameInnerShareListener. share checks that the Twitter app is installed, then fetchShareContent
 * posts a signed request for the share id. On a usable reply composeTweet opens the composer for a
 * result. The host activity must forward its activity results to onShareResult, which reads the
 * award and content saved from the fetch reply to report success or failure. The context must be
 * an Activity, since the composer is started from it.
 */
package com.galriren.ingamelibrary.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnGameInnerShareListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterShareManager {
    private Context context;
    private String platform;
    private String shareId;
    private OnGameInnerShareListener listener;
    private String award;
    private String shareContent;

    public TwitterShareManager(Context context
            , String platform, String shareId
            , OnGameInnerShareListener listener) {
        this.context = context;
        this.platform = platform;
        this.shareId = shareId;
        this.listener = listener;
    }

    /**
     * When the Twitter app is missing only a toast is shown and the listener is not called; an
     * empty shareId also ends here without a report.
     */
    public void share() {

        if (!Util.isApplicationAvilible(context, "com.twitter.android")) {
            ToastUtil.showToast(context, GlobalState.texts.getTwitterNotInstalledText());
            LogUtils.d("没安装twitter");

            return;
        }

        LogUtils.d("安装了twitter");
        LogUtils.d("initShareData");
        if (!StringUtils.isEmpty(this.shareId)) {
            fetchShareContent();
        }


    }

    /**
     * Every failure path, whether network error, non-200 code, bad JSON or empty reply, reaches
     * onError and reports status 1 with award "1", the platform, the share id and empty content.
     */
    private void fetchShareContent() {
        LogUtils.d("getShareContent 获取分享内容");
        String userId = UPreferences.getString(context, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("shareId", this.shareId);
        params.put("userId", userId);
        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils
                .post()
                .url("https://api.example/api/sdk/getShareInfo")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        listener.onSharedStatus(1, "1", platform, shareId,"");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = StringUtils.tryGetString(jsonObject, "code", "");
                                StringUtils.tryGetString(jsonObject, "msg", "");
                                if (code.equals("200")) {
                                    JSONObject dataResult = jsonObject.getJSONObject("data");
                                    // Saved in fields because the tweet's result comes back later
                                    // through onShareResult, which reports them to the listener.
                                    shareContent = StringUtils.tryGetString(dataResult, "content", "");
                                    award = StringUtils.tryGetString(dataResult, "award", "");

                                    // An empty content, or a platform other than "twitter", ends
                                    // the flow with no listener report.
                                    if (!StringUtils.isEmpty(shareContent)) {

                                        if (platform.equals("twitter")) {
                                            composeTweet(context, shareContent);
                                        }

                                    }
                                } else {
                                    // The callback's own onError is reused so that each failure
                                    // sends the same report; the exception passed is only logged.
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        } else {
                            onError(null, new Exception(), 0);
                        }

                    }
                });

    }

    private void composeTweet(Context context, String shareContent) {
        LogUtils.d("shareToTwitter 分享到twitter");
        Intent intent = new TweetComposer.Builder(context)
                .text(shareContent)
                .createIntent();
        // the result arrives in onShareResult with request code 2000
        ((Activity) context).startActivityForResult(intent, 2000);

    }


    public void onShareResult(Context context, int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward every result here.
        // RESULT_OK reports status 0, and any other result code reports status 1, both with the
        // saved award and content.
        if (requestCode == 2000) {
            LogUtils.d("shareManager处理twitter 分享回调 resultCode：" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.d("分享成功");
                ToastUtil.showToast(context, GlobalState.loginInfo.getShareSuccessText());
                listener.onSharedStatus(0, award, platform, shareId, shareContent);
            } else {
                LogUtils.d("分享失败");
                ToastUtil.showToast(context, GlobalState.loginInfo.getShareFailText());
                listener.onSharedStatus(1, award, platform, shareId, shareContent);
            }
        }

    }
}
