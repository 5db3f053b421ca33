/*
 * Shows the server-provided registration page and submits its form to the register endpoint. The
 * page address comes from NetUtil.getHtml5("2") and parseRegisterUrl, and message 1 loads it. The
 * page's registerSubmit call is validated by submitRegister, sent by postRegister and judged by
 * handleRegisterResponse. Results return as handler messages that dispatchMessage turns into
 * toasts or a close.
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
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>Classname:</b> RegisterActivity </p>
 * <p><b>Description:</b> 注册 </p>
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Written by onParseSuccess just before message 1 is posted; case 1 loads it.
     */
    private String registerUrl;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.register_web_view);
        bindProgressListener(progressBar);
        loadRegisterUrl();
        // Registered after the asynchronous URL request, before the page it serves is loaded.
        webView.addJavascriptInterface(new RegisterJsBridge(this), "Answer");
    }

    /**
     * 注册
     *
     * @param registerInfoStr 注册相关信息
     */
    private void submitRegister(String registerInfoStr) {
        try {
            JSONObject registerInfo = new JSONObject(registerInfoStr);
            String userName = StringUtils.tryGetString(registerInfo, "ingameUsername", "");
            String password = StringUtils.tryGetString(registerInfo, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(registerInfo, "confirmPassword", "");
            String email = StringUtils.tryGetString(registerInfo, "email", "");
            String phone = StringUtils.tryGetString(registerInfo, "phone", "");
            // Checks run in order: username, then password, then confirm password. The first empty
            // field toasts its tip and stops, while email and phone may be empty and are still
            // sent.
            if (StringUtils.isEmpty(userName)) {
                ToastUtil.showToast(RegisterActivity.this, GlobalState.loginInfo.getEmptyUsernameTip());
                return;
            }
            if (StringUtils.isEmpty(password)) {
                ToastUtil.showToast(RegisterActivity.this, GlobalState.loginInfo.getEmptyPasswordTip());
                return;
            }
            if (StringUtils.isEmpty(confirmPassword)) {
                ToastUtil.showToast(RegisterActivity.this, GlobalState.loginInfo.getEmptyConfirmPasswordTip());
                return;
            }
            postRegister(userName, password, confirmPassword, email, phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析返回的注册页url
     *
     * @param response
     */
    private void parseRegisterUrl(String response) {
        try {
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
                    registerUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other pages' parsers, a JSON failure here also posts message 2, carrying
            // the exception text as the toast.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * 注册网络请求
     */
    private void postRegister(String userName, String password, String confirmPassword, String email, String phone) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", userName);
        params.put("ingamePassword", password);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        // deviceId is not declared in this class and comes from BaseActivity; the signature on the
        // next line covers it along with the form fields.
        params.put("deviceId", deviceId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post().url("https://service.example/api/login/register").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                handleRegisterResponse(response);
            }
        });
    }

    /**
     * 获取注册页url
     */
    private void loadRegisterUrl() {
        showProgressBarWithFlags(progressBar);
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
                parseRegisterUrl(response);
            }
        });
        // The reply for page "2" flows through the callback set above into parseRegisterUrl.
        NetUtil.getHtml5("2");
    }

    /**
     * 处理注册结果
     *
     * @param response
     */
    private void handleRegisterResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // Codes here differ from QuestActivity: 4 means success and carries no text, while 3
            // is the failure carrying the server's msg.
            if (code.equals("200")) {
                handler.sendEmptyMessage(4);
            } else {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1://获取注册页url成功
                LogUtils.d("registerUrl :" + registerUrl);
                if (null != webView) {
                    webView.loadUrl(registerUrl);
                }
                break;
            case 2://获取注册页url失败
                ToastUtil.showToast(RegisterActivity.this, (String) msg.obj);
                break;
            case 3://注册失败
                ToastUtil.showToast(RegisterActivity.this, (String) msg.obj);
                break;
            case 4://注册成功
                // The success toast uses the fixed tip from loginInfo rather than the server's
                // msg.
                ToastUtil.showToast(RegisterActivity.this, GlobalState.loginInfo.getRegisterSuccessTip());
                finish();
                break;
        }
    }

    public class RegisterJsBridge {

        public RegisterJsBridge(Activity activity) {
        }

        /**
         * 注册
         *
         * @param registerInfo 注册相关信息
         */
        @JavascriptInterface
        public void registerSubmit(String registerInfo) {
            // the submitted info carries the password, so it is not logged
            LogUtils.d("点击了提交");
            // An empty payload is ignored without feedback; submitRegister handles the JSON and
            // field checks.
            if (!StringUtils.isEmpty(registerInfo)) {
                submitRegister(registerInfo);
            }
        }

        /**
         * 返回
         */
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了返回");
            finish();
        }
    }
}
