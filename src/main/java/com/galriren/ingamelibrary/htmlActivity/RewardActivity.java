/*
 * Hosts the reward center page in a WebView and lets its script redeem a code. On creation it asks
 * the server for the page address (htmlId 20), parses the reply and loads the returned URL. The
 * page script calls back through the object registered as "Answer", either to close the screen or
 * to send a code that is posted to the cash-reward endpoint. Page loads and toasts are not done
 * inside the HTTP and parser callbacks; those post numbered messages to the inherited handler, and
 * dispatchMessage acts on them. rewardUrl and rewardCode carry values from those callbacks to the
 * later steps.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward Center Page
 */
public class RewardActivity extends BaseActivity {

    private ProgressBar progressBar;

    //奖励中心地址
    private String rewardUrl;

    /**
     * Last code sent by the page through rewardSubmit. submitReward reads this field, so it has to
     * be assigned before that call.
     */
    private String rewardCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        progressBar = findViewById(R.id.progress_bar);
        // webView is an inherited field and must be assigned here, before addJavascriptInterface
        // below dereferences it.
        webView = findViewById(R.id.reward_web_view);
        bindProgressListener(progressBar);
        //获取奖励中心地址
        fetchRewardUrl();

        //添加javascript接口
        webView.addJavascriptInterface(new RewardJsInterface(this), "Answer");
    }

    //获取奖励中心地址
    private void fetchRewardUrl() {
        // The bar is shown here and hidden in both the error and the response callback, so either
        // outcome of the request clears it.
        showProgressBarWithFlags(progressBar);

        // When no user id has been stored, an empty string is sent as userId.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("htmlId", "20");
        params.put("userId", userId);
        // The token is computed only after the other keys are in place, so sign sees the full
        // parameter map.
        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post().url("https://api.service.example/api/sdk/getHtmlUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only logs and hides the bar. No toast is shown and the page is
                // never loaded.
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                parseRewardHtml(response);
            }
        });
    }

    //解析奖励中心地址，获取地址
    private void parseRewardHtml(final String response) {
        try {
            // The listener is registered before parsing starts. Success stores the URL and posts
            // message 1, which loads the page. Failure posts message 2 with the server's text for
            // a toast.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String url) {
                    rewardUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported the same way as a parse failure: message 2 carries the
            // exception text.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    //提交兑现码
    private void submitReward() {
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        // If the page's JSON had no code key, rewardCode is an empty string, and it is still sent.
        params.put("code", rewardCode);
        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post().url("https://api.service.example/api/sdk/CashRewards").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                //兑现失败
                Message message = Message.obtain();
                // A transport error is shown as a failed redemption (message 4) with the exception
                // text.
                message.what = 4;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                handleCashRewardResponse(response);
            }
        });
    }

    //处理兑现码响应结果
    private void handleCashRewardResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            String code = StringUtils.tryGetString(responseObj, "code", "");
            String msg = StringUtils.tryGetString(responseObj, "msg", "");

            // Only a code of exactly "200" counts as success. A missing code reads as "" and falls
            // into the failure branch. An unparseable body is only printed below, so the user gets
            // no toast.
            if (code.equals("200")) {
                //兑现成功
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            } else {
                //兑现失败
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message 1 loads rewardUrl. Messages 2 and 4 show a toast and keep the screen open.
        // Message 3 shows a toast and closes the activity.
        switch (msg.what) {
            case 1:
                //加载奖励中心
                LogUtils.d("rewardUrl :" + rewardUrl);
                if (webView != null) {
                    webView.loadUrl(rewardUrl);
                }
                break;
            case 2:
                //解析奖励中心失败
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 3:
                //兑现成功
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                break;
            case 4:
                //兑现失败
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }

    public class RewardJsInterface {

        /**
         * The activity argument is not stored. The methods reach the outer activity through the
         * inner-class reference.
         */
        public RewardJsInterface(Activity activity) {
        }

        //点击了返回按钮
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

        //点击了确认按钮
        @JavascriptInterface
        public void rewardSubmit(String info) {
            LogUtils.d("点击了确认");
            try {
                // The page sends the code typed in as {"code":...}.
                rewardCode = StringUtils.tryGetString(new JSONObject(info), "code", "");
                submitReward();
            } catch (JSONException e) {
                // If the page sends invalid JSON, only the stack trace is printed. No request is
                // made and rewardCode keeps its previous value.
                e.printStackTrace();
            }
        }

    }

}
