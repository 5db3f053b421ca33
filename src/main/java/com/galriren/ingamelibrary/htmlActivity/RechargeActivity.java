/*
 * Runs the in-WebView recharge page and hands a chosen item to the payment manager. It fetches the
 * page address through NetUtil and ParseHtml5UrlDataUtil, then dispatchMessage loads it. The page
 * reports the agreement checkbox and a chosen item through the "Answer" bridge. A submit first
 * asks the server whether the user already charged elsewhere. Only status "0" leads to startPay,
 * whose listener posts message 7 on success or 8 on failure. Fields rechargeId and
 * agreementChecked are written by bridge calls and read later on the same screen.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.NetUtil;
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
 * <p><b>Classname:</b> RechargeActivity </p>
 * <p><b>Description:</b> 充值页面 </p>
 */
public class RechargeActivity extends BaseActivity {
    private String rechargeUrl;
    private ProgressBar progressBar;
    /**
     * Set from the "id" of the submitted JSON just before the other-place check starts, and read
     * by startPay once message 9 arrives.
     */
    private String rechargeId;
    /**
     * "2" means unchecked; submission is refused while the value is "2", and agreementCheck
     * overwrites it with whatever "checked" the page sends.
     */
    private String agreementChecked = "2";

    /**
     * 发送悬浮球刷新广播
     */
    private void sendRefreshBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 刷新数据广播");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.recharge_web_view);
        bindProgressListener(progressBar);
        loadRechargeUrl();
        // Registered after the asynchronous URL request starts, so the bridge is in place for the
        // page that message 1 loads later.
        webView.addJavascriptInterface(new RechargeJsBridge(this), "Answer");
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message codes: 1 loads the URL, 2 toasts a URL failure, 7 toasts a pay success and
        // closes, 8 toasts a pay failure, 9 starts payment, and 10 toasts the charged-elsewhere
        // message.
        switch (msg.what) {
            //获取到url
            case 1:
                //获取充值url成功
                LogUtils.d("rechargeUrl :" + rechargeUrl);
                if (null != webView) {
                    webView.loadUrl(rechargeUrl);
                }
                break;
            //获取失败url
            case 2:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            //充值成功
            case 7:
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                // finish() does not stop this method, so the refresh broadcast still goes out
                // after the close is requested.
                sendRefreshBroadcast();
                break;
            //充值失败
            case 8:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 9:
                startPay();
                break;
            case 10:
                ToastUtil.showToast(this, GlobalState.loginInfo.getOtherPlaceErrorMessage());
                break;
        }
    }

    /**
     * 开始支付流程
     */
    private void startPay() {
        // Hides the bar shown by checkOtherPlaceCharge before the payment manager takes over; each
        // listener callback hides it again.
        hideProgressBar(progressBar);
        String token = UPreferences.getString(RechargeActivity.this, "TOKEN", "");
        // Passes the rechargeId captured from the page and the stored "TOKEN" preference, which is
        // "" when none is saved.
        IngamePayManager.getInstance("1").pay(RechargeActivity.this, "", rechargeId, 0,
                token, "", new OnRechargeStateListener() {

                    @Override
                    public void onFail(String msg) {
                        LogUtils.d("onFail:" + msg);
                        hideProgressBar(progressBar);
                        Message message = Message.obtain();
                        message.obj = msg;
                        message.what = 8;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        LogUtils.d("onSuccess:" + msg);
                        hideProgressBar(progressBar);
                        Message message = Message.obtain();
                        message.obj = msg;
                        message.what = 7;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onState(Activity context, String msg) {
                        LogUtils.d("onState:" + msg);
                        hideProgressBar(progressBar);
                        Message message = Message.obtain();
                        // A state callback is reported to the user as failure code 8, with the
                        // pay-state text from loginInfo instead of the callback's own msg.
                        message.obj = GlobalState.loginInfo.getPayStateMessage();
                        message.what = 8;
                        handler.sendMessage(message);

                    }
                });
    }

    /**
     * 解析充值页url数据
     *
     * @param response
     */
    private void parseRechargeUrl(String response) {
        try {
            // Registration must come before parseHtml5UrlData, which reports through the currently
            // set callback.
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
                    rechargeUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否在其他地方充值过
     */
    private void checkOtherPlaceCharge() {
        // Uses showProgressBar rather than the WithFlags variant used for the URL load, and hides
        // it with the matching hideProgressBar.
        showProgressBar(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId:" + userId + ",deviceId:" + deviceId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // Signed after userId and deviceId are added so the token covers them.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post().url("https://service.example/api/sdk/checkOherPlaceCharge").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBar(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBar(progressBar);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                        // getJSONObject throws when "data" is absent; the catch then only prints,
                        // and neither message 9 nor 10 is sent.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String status = StringUtils.tryGetString(data, "status", "");
                            // Any status other than "0", including "" when the key is missing,
                            // posts 10 and blocks payment. For example, status "1" leads to the
                            // otherPlaceErrorMessage toast.
                            if (status.equals("0")) {//0：没在其他地方充值过 可以充值
                                handler.sendEmptyMessage(9);
                            } else {
                                handler.sendEmptyMessage(10);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取充值url
     */
    private void loadRechargeUrl() {
        showProgressBarWithFlags(progressBar);
        // The callback is set before getHtml5 so the reply for page "13" reaches parseRechargeUrl.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                parseRechargeUrl(response);
            }
        });
        NetUtil.getHtml5("13");
    }

    public class RechargeJsBridge {
        public RechargeJsBridge(Activity activity) {
        }

        /**
         * 返回
         */
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

        /**
         * 确认充值
         *
         * @param rechargeInfo
         */
        @JavascriptInterface
        public void rechargeSubmit(String rechargeInfo) {
            LogUtils.d("点击了确认充值 rechargeInfo:" + rechargeInfo);
            // The initial "2" blocks a submit until the page reports the agreement state. Any
            // other value, including "" when "checked" is absent, lets the submit continue.
            if (agreementChecked.equals("2")) {
                ToastUtil.showToast(RechargeActivity.this, GlobalState.loginInfo.getAgreementTip());
            } else {
                if (!StringUtils.isEmpty(rechargeInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rechargeInfo);
                        // tryGetString gives "" for a missing id, and the other-place check still
                        // runs with that value.
                        rechargeId = StringUtils.tryGetString(jsonObject, "id", "");
                        checkOtherPlaceCharge();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 用户协议
         *
         * @param checkJson
         */
        @JavascriptInterface
        public void agreementCheck(String checkJson) {
            LogUtils.d("用户协议 isCheck:" + checkJson);
            if (!StringUtils.isEmpty(checkJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(checkJson);
                    agreementChecked = StringUtils.tryGetString(jsonObject, "checked", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
