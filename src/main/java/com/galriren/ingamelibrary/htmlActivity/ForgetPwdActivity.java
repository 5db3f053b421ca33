/*
 * Runs a forgot-password flow inside a WebView. It fetches the page address from the server and
 * loads it, then answers calls that the page makes through the JavaScript object named "Answer".
 * Each network result becomes a Message with code 1 to 6, and dispatchMessage handles these codes
 * by loading the page or showing toasts. The send-code request has to succeed before the new
 * password is submitted, because only its response fills userId. checkType is set by the page and
 * is sent with both requests.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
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
 * State in these fields is shared between the page callbacks and the two requests: the loaded
 * address, the userId from the send-code response and the chosen verification type.
 */
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Set only by a successful parse and read when message 1 is handled; it stays null until then.
     */
    private String forgetPwdUrl;
    /**
     * Filled from data.userId of a code-200 send-code response and sent as userId by
     * postEditPassword; it is null until that response arrives.
     */
    private String userId;
    /**
     * Sent under the key checktype by postForgetPassword and under codeType by postEditPassword.
     * It starts as "1" and changeCheckType replaces it; it becomes "" when the page's JSON has no
     * type key.
     */
    private String checkType = "1"; //验证方式
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        progressBar = findViewById(R.id.progress_bar);
        // webView is not declared in this class, so it comes from BaseActivity; it has to be found
        // before the bridge is added to it below.
        webView = findViewById(R.id.forget_pwd_web_view);

        bindProgressListener(progressBar);

        //加载html5页面
        loadHtml5Page();

        //添加js交互接口
        webView.addJavascriptInterface(new ForgetPwdJsBridge(this), "Answer");

    }

    /**
     * 解析html5 url
     */
    private void parseHtml5Data(String data){

        // A JSONException here is shown as the parse failure (message 2), with its message.
        try {
            //设置解析html5链接回调监听
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String code, String url) {
                    // The address is kept in the field because message 1 carries no payload;
                    // dispatchMessage reads forgetPwdUrl when it handles that code.
                    forgetPwdUrl = url;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String code, String errorReason) {
                    // The failure reason travels in msg.obj, and case 2 casts it back to String
                    // for the toast.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = errorReason;
                    handler.sendMessage(msg);
                }
            });
            // The listener is registered before parsing so that the parse result reaches the two
            // handlers above.
            ParseHtml5UrlDataUtil.parseHtml5UrlData(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }

    }

    /**
     * 处理忘记密码修改返回值
     */
    private void handleSendCodeResponse(String response) {

        // A response that is not JSON is only printed and shows the user no toast. So is a
        // code-200 response without a data object, because getJSONObject throws there.
        try {
            JSONObject dataJson = new JSONObject(response);
            String code = StringUtils.tryGetString(dataJson, "code", "");
            String msg = StringUtils.tryGetString(dataJson, "msg", "");
            // Any code other than "200", including a missing one read as "", sends message 3 with
            // the server's msg. Example: {"code":"200","data":{"userId":"42"}} sets userId to
            // "42", calls the page and sends message 4 for the success tip.
            if (code.equals("200")) {
                JSONObject data = dataJson.getJSONObject("data");
                userId = StringUtils.tryGetString(data, "userId","");
                // Tells the page that the code was sent by calling its global sendCodeCallJs
                // function with the argument "1".
                webView.loadUrl("javascript:sendCodeCallJs(\"1\")");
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

    /**
     * 提交新密码
     */
    private void submitNewPassword(String data) {

        // Missing keys become "", so a partial JSON object is still posted with empty fields. Text
        // that is not JSON is dropped after its stack trace is printed. Both passwords are passed
        // on as given.
        try {
            JSONObject dataJson = new JSONObject(data);
            String ingameUsername = StringUtils.tryGetString(dataJson, "ingameUsername", "");
            String ingamePassword = StringUtils.tryGetString(dataJson, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(dataJson, "confirmPassword", "");
            String email = StringUtils.tryGetString(dataJson, "email", "");
            String phone = StringUtils.tryGetString(dataJson, "phone", "");
            String code = StringUtils.tryGetString(dataJson, "code", "");
            postEditPassword(ingameUsername, email, phone, ingamePassword, confirmPassword, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改密码
     */
    private void postEditPassword(String ingameUsername,
                                  String email,
                                  String phone,
                                  String ingamePassword,
                                  String confirmPassword,
                                  String code) {
        // The progress bar shown here is hidden again in both callbacks below, on error as well as
        // on response.
        showProgressBarWithFlags(progressBar);
        // Both passwords are written as *** so their values do not reach the log; phone is left
        // out of this line.
        LogUtils.d("设置新密码 userId："+userId
                + "，ingameUsername:"+ingameUsername
                + "，email:"+email
                + "，ingamePassword:***"
                + ",confirmPassword:***"
                + ",code:"+code
                + ",checkType:"+checkType);
        // The request starts from the common parameters, then adds userId and codeType from the
        // fields, and the remaining values come from the page.
        Map<String, String> paramsTmp = CommonParams.getCommonParams();
        paramsTmp.put("userId",userId);
        paramsTmp.put("codeType",checkType);
        paramsTmp.put("ingamePassword",ingamePassword);
        paramsTmp.put("confirmPassword",confirmPassword);
        paramsTmp.put("ingameUsername",ingameUsername);
        paramsTmp.put("email",email);
        paramsTmp.put("phone",phone);
        paramsTmp.put("code",code);
        //生成校验加密
        // The token covers only the entries put before signing, so it must be the last entry
        // added. Anything put after this line is not covered.
        paramsTmp.put("checkParamToken",SignUtils.sign(paramsTmp));
        // A failed request is only logged; the user sees the progress bar disappear but gets no
        // toast.
        OkHttpUtils
                .post()//
                .url("https://sdk.example/api/login/editPassword")//
                .params(paramsTmp)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :"+e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :"+response);
                        hideProgressBarClearFlags(progressBar);
                        handleEditPasswordResponse(response);
                    }
                });
    }

    /**
     * 加载html5页面
     */
    private void loadHtml5Page() {

        // The bar is shown before the request starts, and both callback paths hide it.
        showProgressBarWithFlags(progressBar);
        //设置html5返回链接回调监听
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :"+e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :"+response);
                hideProgressBarClearFlags(progressBar);
                parseHtml5Data(response);
            }
        });

        //主动获取html5链接数据
        NetUtil.getHtml5("3");
    }

    /**
     * The page calls each method marked JavascriptInterface as Answer plus the method name. The
     * activity argument is not kept; the methods use the outer activity's fields and methods
     * directly.
     */
    public class ForgetPwdJsBridge {

        public ForgetPwdJsBridge(Activity activity) {
        }

        @android.webkit.JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了返回");
            finish();
        }

        /**
         * 发送忘记密码验证码
         */
        @android.webkit.JavascriptInterface
        public void sendForgetCode(String info) {
            LogUtils.d("点击了发送验证码 info:" + info
                    + ", checkType:" + checkType);
            // Empty info is ignored. Otherwise missing keys become "" and are sent together with
            // the current checkType. Text that is not JSON is only printed.
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject dataJson = new JSONObject(info);
                    String ingameUsername = StringUtils.tryGetString(dataJson, "ingameUsername", "");
                    String email = StringUtils.tryGetString(dataJson, "email", "");
                    String phone = StringUtils.tryGetString(dataJson, "phone", "");
                    postForgetPassword(ingameUsername, email, phone, checkType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * 点击修改类型
         */
        @android.webkit.JavascriptInterface
        public void changeCheckType(String type) {
            LogUtils.d("点击了修改验证方法 type:" + type);
            if (!StringUtils.isEmpty(type)) {
                try {
                    JSONObject dataJson = new JSONObject(type);
                    // The page sends a JSON object such as {"type":"2"}, not a bare value. That
                    // type is used by later send-code and edit requests.
                    checkType = StringUtils.tryGetString(dataJson, "type", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 点击确认修改
         */
        @android.webkit.JavascriptInterface
        public void editPwd(String info) {
            // the submitted info carries both new passwords, so it is not logged
            LogUtils.d("点击了确认修改");
            if (!StringUtils.isEmpty(info)) {
                submitNewPassword(info);
            }
        }

    }

    /**
     * 忘记密码
     */
    private void postForgetPassword(String ingameUsername,
                                                     String email,
                                                     String phone,
                                                     String checktype) {

        Map<String, String> paramsTmp = CommonParams.getCommonParams();
        paramsTmp.put("ingameUsername",ingameUsername);
        paramsTmp.put("email",email);
        paramsTmp.put("phone",phone);
        // This request shows no progress bar, and its errors are only logged. The type goes under
        // the key checktype here, while postEditPassword sends the same value as codeType.
        paramsTmp.put("checktype",checktype);
        //生成校验加密
        paramsTmp.put("checkParamToken",SignUtils.sign(paramsTmp));
        OkHttpUtils
                .post()//
                .url("https://sdk.example/api/login/forgetPassword")//
                .params(paramsTmp)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :"+e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :"+response);
                        handleSendCodeResponse(response);
                    }
                });
    }

    /**
     * 处理修改密码返回值
     */
    private void handleEditPasswordResponse(String response) {

        // Code "200" sends message 6, which shows the success tip and closes the screen. Any other
        // code sends message 5 with the server's msg. A response that is not JSON is only printed.
        try {
            JSONObject dataJson = new JSONObject(response);
            String code = StringUtils.tryGetString(dataJson, "code", "");
            String msg = StringUtils.tryGetString(dataJson, "msg", "");
            if (code.equals("200")) {
                handler.sendEmptyMessage(6);
            } else {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Codes 2, 3 and 5 show the String carried in msg.obj, and codes 4 and 6 show the shared
        // success tip from GlobalState.loginInfo. Only code 6 also closes the activity, and
        // unknown codes are ignored.
        switch (msg.what){
            case 1:
                LogUtils.d("registerUrl :"+forgetPwdUrl);
                if (webView != null){
                    webView.loadUrl(forgetPwdUrl);
                }
                break;
            case 2:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 4:
                ToastUtil.showToast(this, GlobalState.loginInfo.getSuccessTip());
                break;
            case 5:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 6:
                ToastUtil.showToast(this, GlobalState.loginInfo.getSuccessTip());
                finish();
                break;
            default:
                break;
        }
    }

}
