/*
 * Runs a password-reset screen whose form lives in a web page. On creation it asks the server for
 * the page address, loads it into the web view, and exposes a JavaScript bridge named "Answer"
 * that the page calls. The page's send-code action posts the username from the intent with an
 * email or phone and the current check type. A 200 reply stores the returned user id and tells the
 * page through sendCodeCallJs. The confirm action posts the new password pair, the code and that
 * stored user id. Response handlers send numbered messages to handler, and the same numbers are
 * handled in dispatchMessage, which shows toasts, loads the page and closes the screen.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {
    private ProgressBar progressBar;

    /**
     * Set only when the getHtmlUrl reply has code 200, just before message 1 asks dispatchMessage
     * to load it.
     */
    private String htmlUrl;
    /**
     * Sent as checktype. Starts at "1", then is replaced by the server's data.type and again by
     * any changeCheckType call from the page, and is read at the moment each request is built.
     */
    private String checkType = "1";
    /**
     * Comes from the "user" intent extra and stays null when no UserBean was passed.
     */
    private String username;
    /**
     * Filled only from a successful forget-password reply, so submitPasswordEdit sends null here
     * unless a code was sent first in this screen.
     */
    private String userId;

    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.modify_pwd_web_view);

        // getSerializableExtra gives null when the extra is absent, hence the null check before
        // reading the username.
        userBean = (UserBean) getIntent().getSerializableExtra("user");
        if (null != userBean) {
            username = userBean.getUsername();
        }
        bindProgressListener(progressBar);
        //加载页面地址
        loadHtmlUrl();
        //设置js监听
        webView.addJavascriptInterface(new JsBridge(this), "Answer");
    }

    /**
     * Maps message codes to UI actions: 1 loads htmlUrl, 2, 3 and 5 toast the server message
     * carried in obj, 4 toasts the success tip after a code was sent, and 6 toasts it and closes
     * the screen after the password change.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("registerUrl :" + htmlUrl);
                if (null != webView) {
                    webView.loadUrl(htmlUrl);
                }
                break;
            case 2:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 3:
                ToastUtil.showToast(this, (String)msg.obj);
                break;
            case 4:
                // The tip text is read from GlobalState.loginInfo, so that object must already be
                // set when a code is sent.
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

    /**
     * Builds the common parameter map, adds the page id, the saved user id and, when one is saved,
     * the server id, then signs it and posts it; a reply goes to handleHtmlUrlResponse.
     */
    private void loadHtmlUrl() {
        showProgressBarWithFlags(progressBar);
        // This local shadows the userId field, which stays untouched here; an empty string is sent
        // when no id was saved.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("htmlId", "21");
        params.put("userId", userId);
        // serverId is added only when a non-empty one is saved, so the parameter is left out
        // rather than sent blank.
        if (!StringUtils.isEmpty(UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""));
        }
        // Signed after every other entry is put, so sign receives the complete map; a parameter
        // added after this line would be left out of what it received.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://service.example/api/sdk/getHtmlUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the progress bar is hidden but nothing is shown to the user
                        // and no page is loaded.
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        handleHtmlUrlResponse(response);
                    }
                });
    }

    /**
     * 处理loadHtml返回处理结果
     */
    private void handleHtmlUrlResponse(String response) {
        // The code is compared as the string "200". On success both url and type are read, and a
        // missing type sets checkType to "" instead of keeping "1". Other codes forward msg as
        // message 2. Bad JSON or a missing data object raises JSONException, which is only
        // printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                htmlUrl = StringUtils.tryGetString(dataJson, "url", "");
                checkType = StringUtils.tryGetString(dataJson, "type", "");
                handler.sendEmptyMessage(1);
            } else {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理忘记密码结果
     */
    private void handleForgetPasswordResponse(String response) {
        // On code 200 the returned userId is kept for the later password edit; other codes forward
        // msg as message 3, and a parse failure is only printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                userId = StringUtils.tryGetString(dataJson, "userId", "");
                // Calls the page's sendCodeCallJs function with "1" so the page learns the code
                // request succeeded, then message 4 shows the success tip.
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
     * 处理编辑结果
     */
    private void handleEditPasswordResponse(String response) {
        // Only the code matters here: 200 becomes message 6, which toasts and finishes; anything
        // else forwards msg as message 5.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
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


    /**
     * js 交互监听
     */
    public class JsBridge {

        /**
         * The activity argument is not kept; the bridge methods reach the outer activity's fields
         * and methods directly.
         */
        public JsBridge(Activity activity) {

        }

        /**
         * 发送验证码
         */
        @JavascriptInterface
        public void sendForgetCode(String info) {
            // The page passes a JSON string. Missing email or phone become "", and checkType is
            // read at call time, so a changeCheckType call made earlier decides which method is
            // sent. An empty info does nothing.
            LogUtils.d("点击了发送验证码 info:" + info + ", checkType:" + checkType);
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String email = StringUtils.tryGetString(jsonObject, "email", "");
                    String phone = StringUtils.tryGetString(jsonObject, "phone", "");
                    requestForgetPassword(username, email, phone, checkType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 返回按钮
         */
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了返回");
            finish();
        }

        /**
         * 切换类型
         */
        @JavascriptInterface
        public void changeCheckType(String info) {
            LogUtils.d("点击了修改验证方法 type:" + info);
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // A JSON object without "type" sets checkType to "" instead of leaving it as
                    // it was.
                    checkType = StringUtils.tryGetString(jsonObject, "type", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 确定修改
         */
        @JavascriptInterface
        public void changePassword(String info) {
            LogUtils.d("点击了确认修改");
            // An empty info is ignored; otherwise parsing and sending happen in submitNewPassword.
            if (!StringUtils.isEmpty(info)) {
                submitNewPassword(info);
            }
        }
    }

    /**
     * 请求忘记密码
     */
    private void requestForgetPassword(String username, String email, String phone, String checktype) {
        // The username comes from the intent's UserBean and is null when none was passed. Unlike
        // the other two requests no progress bar is shown, and a network error is only logged.
        Map<String, String> maps = CommonParams.getCommonParams();
        maps.put("ingameUsername", username);
        maps.put("email", email);
        maps.put("phone", phone);
        maps.put("checktype", checktype);
        // Signed last, after all four request fields are in the map.
        maps.put("checkParamToken", SignUtils.sign(maps));
        OkHttpUtils
                .post()
                .url("https://service.example/api/login/forgetPassword")
                .params(maps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        handleForgetPasswordResponse(response);
                    }
                });
    }

    /**
     * 提交编辑
     */
    private void submitPasswordEdit(String email, String phone, String ingamePassword, String confirmPassword, String code) {
        // Progress stays shown until onError or onResponse hides it. The userId and checkType
        // fields are used, so the result depends on an earlier successful send-code reply and on
        // the latest type chosen.
        showProgressBarWithFlags(progressBar);
        LogUtils.d("设置新密码 userId：" + userId + "，email:" + email + ",code:" + code + ",checkType:" + checkType);
        Map<String, String> maps = CommonParams.getCommonParams();
        maps.put("userId", userId);
        maps.put("checktype", checkType);
        maps.put("ingamePassword", ingamePassword);
        maps.put("confirmPassword", confirmPassword);
        maps.put("email", email);
        maps.put("phone", phone);
        maps.put("code", code);
        // Signed only after all seven fields are put, so the token is computed from the full
        // request.
        maps.put("checkParamToken", SignUtils.sign(maps));
        OkHttpUtils
                .post()
                .url("https://service.example/api/Login/editUserPwd")
                .params(maps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        handleEditPasswordResponse(response);
                    }
                });
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(String info) {
        // Each of the five keys defaults to "" when missing. The two passwords are passed on as
        // given, since neither this method nor submitPasswordEdit compares them. A parse failure
        // is printed and nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject(info);
            String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(jsonObject, "confirmPassword", "");
            String email = StringUtils.tryGetString(jsonObject, "email", "");
            String phone = StringUtils.tryGetString(jsonObject, "phone", "");
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            submitPasswordEdit(email, phone, ingamePassword, confirmPassword, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
