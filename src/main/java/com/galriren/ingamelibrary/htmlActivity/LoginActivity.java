/*
 * Hosts a web-based login page and turns its button presses into SDK logins. onCreate asks the
 * server for the page URL, sending the saved credentials; the parsed URL is posted to the handler
 * and loaded into the WebView, whose script calls back through the JsBridge object registered as
 * "Answer". The password, visitor and third-party (Huawei, Google, Twitter) paths each post signed
 * parameters to a login endpoint, and each login reply ends in handleLoginResponse. That method
 * notifies the SDK login listener, stores the token and user id, and posts a success or failure
 * message. Each login button first passes checkAgreement, which sends the agreementChecked value
 * last reported by the page.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.apkfuns.logutils.LogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.google.GoogleSignInHelper;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private ProgressBar progressBar;
    private OnLoginListener loginListener;
    /**
     * Set by the parse success callback just before FLAG_LOAD_URL is posted, and read when that
     * message is handled.
     */
    private String loginUrl;

    // 是否勾选过用户协议
    private String agreementChecked = "1";

    // 授权回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes route the results of each sign-in flow: 1001 is used by
        // launchHuaweiSignIn, 1002 by googleLogin, and 140 is handed to the Twitter helper.
        if (requestCode == 1001) {
            // This is the result code of the Sign In.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                AuthAccount authAccount = authAccountTask.getResult();

                LogUtils.d("serverAuthCode received");

                // Each field defaults to an empty string, so the openid request never carries a
                // null. Gender stays empty when the account reports -1; otherwise a value such as
                // 1 becomes "1".
                String displayName = "";
                String email = "";
                String gender = "";
                String openId = "";

                if (!StringUtils.isEmpty(authAccount.getDisplayName())) {
                    displayName = authAccount.getDisplayName();
                }

                if (!StringUtils.isEmpty(authAccount.getEmail())) {
                    email = authAccount.getEmail();
                }

                if (authAccount.getGender() != -1) {
                    gender = String.valueOf(authAccount.getGender());
                }

                if (!StringUtils.isEmpty(authAccount.getOpenId())) {
                    openId = authAccount.getOpenId();
                }

                LogUtils.d("displayName:" + displayName + ",email:" + email + ",gender:" + gender + ",openId:" + openId);
                // Huawei sends no icon and bind type "1", and the server reply then flows through
                // handleLoginResponse.
                loginWithOpenId("huawei", openId, displayName, email, "", gender, "1");
            } else {
                // The sign-in failed.
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
            }
        } else if (requestCode == 1002) {
            LogUtils.d("谷歌授权回调");
            // The expected code 1002 is passed along with the received code so the helper can
            // match them.
            GoogleSignInHelper.handleActivityResult(requestCode, data, 1002, new GoogleSignInHelper.SignInCallback() {
                @Override
                public void onSignInSuccess(String id, String name, String email) {
                    LogUtils.d("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + id);
                    // Google's account id is used as both uid and token, with no icon or gender.
                    loginWithOpenId("google", id, name, email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    LogUtils.d("谷歌授权失败");
                }
            });
        } else if (requestCode == 140) {
            LogUtils.d("twitter登录 -- step6");
            // twitterLoginUtils is only created by startTwitterLogin, so a code 140 result that
            // arrives before that flow has run is ignored.
            if (twitterLoginUtils != null) {
                twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressBar = findViewById(R.id.progress_bar);
        // The listener is read once here. Every later success or failure notification goes to this
        // instance, and each use checks it for null.
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();

        webView = findViewById(R.id.login_web_view);

        bindProgressListener(progressBar);

        // Both values default to empty. INGAME_PWD is emptied after every password-login reply, so
        // later page loads send an empty password.
        loadHtmlUrl(UPreferences.getString(this, "INGAME_USERNAME", ""), UPreferences.getString(this, "INGAME_PWD", ""));

        // The page script must use the name "Answer" to reach the JsBridge methods.
        webView.addJavascriptInterface(new JsBridge(this), "Answer");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
    }

    public class JsBridge {

        public JsBridge(Activity activity) {

        }

        // 用户协议
        @JavascriptInterface
        public void agreementCheck(String checkJson) {
            LogUtils.d("用户协议 isCheck:" + checkJson);
            // An empty string keeps the previous value. A JSON object without "checked" sets the
            // flag to an empty string, and malformed JSON only logs the error.
            if (!StringUtils.isEmpty(checkJson)) {
                try {
                    JSONObject data = new JSONObject(checkJson);
                    agreementChecked = StringUtils.tryGetString(data, "checked", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void appleLogin() {
            LogUtils.d("点击了apple登录");
        }

        @JavascriptInterface
        public void forgetBtn() {
            LogUtils.d("点击了忘记密码");
            // The forgot-password and register screens open on top of this one without any
            // agreement check.
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void gamecenterlogin() {
            LogUtils.d("点击了gamecenter登录");
        }

        @JavascriptInterface
        public void googleLogin(String data) {
            LogUtils.d("点击了google登录");
            // startSignIn uses request code 1002, which onActivityResult routes back to the Google
            // handler.
            if (checkAgreement()) {
                GoogleSignInHelper.startSignIn(LoginActivity.this, 1002);
            }
        }

        @JavascriptInterface
        public void huaweiLogin() {
            LogUtils.d("点击了huawei登录");
            if (checkAgreement()) {
                launchHuaweiSignIn();
            }
        }

        @JavascriptInterface
        public void login(String nameAndPwd) {
            LogUtils.d("点击了登录");
            // The page sends {"ingameUsername":..., "ingamePassword":...}. A missing key becomes
            // an empty string, and malformed JSON only logs the error without sending any request.
            if (checkAgreement()) {
                try {
                    JSONObject loginJsonObj = new JSONObject(nameAndPwd);
                    String username = StringUtils.tryGetString(loginJsonObj, "ingameUsername", "");
                    String password = StringUtils.tryGetString(loginJsonObj, "ingamePassword", "");
                    loginWithPassword(username, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void openidLogin(String target) {
            LogUtils.d("点击了第三方登录 target:" + target);
            if (checkAgreement()) {
                try {
                    JSONObject jsonObject = new JSONObject(target);
                    String targetValue = StringUtils.tryGetString(jsonObject, "target", "");
                    // Only visitor and twitter start a login. facebook, yahoo and line only log,
                    // and an unknown or empty target does nothing.
                    if (!StringUtils.isEmpty(targetValue)) {
                        if (targetValue.equals("visitor")) { // 游客登录
                            LogUtils.d("选择了游客登录");
                            loginAsVisitor();
                        } else if (targetValue.equals("facebook")) {
                            LogUtils.d("选择了facebook登录");
                        } else if (targetValue.equals("yahoo")) {
                            LogUtils.d("选择了yahoo登录");
                        } else if (targetValue.equals("twitter")) {
                            LogUtils.d("选择了twitter登录");
                            startTwitterLogin();
                        } else if (targetValue.equals("line")) {
                            LogUtils.d("选择了line登录");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void registerBtn() {
            LogUtils.d("点击了注册");
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void testUserBtn(String testUserInfo) {
            LogUtils.d("点击了测试用户:" + testUserInfo);
            // The chosen test user is stored under TEST_USER_KEY. This call does not go through
            // checkAgreement.
            if (!StringUtils.isEmpty(testUserInfo)) {
                try {
                    JSONObject testUserJson = new JSONObject(testUserInfo);
                    String testUserName = StringUtils.tryGetString(testUserJson, "testUser", "");
                    UPreferences.putString(LoginActivity.this, "TEST_USER_KEY", testUserName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 游客登录
    private void loginAsVisitor() {
        // The progress bar shown here is hidden in both callbacks before the reply is handled.
        showProgressBarWithFlags(progressBar);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("deviceId", deviceId);
        // The signature is computed over the parameters already in the map, so a parameter put
        // after this line would not be covered by it.
        params.put("checkParamToken", SignUtils.sign(params));

        // The visitor login identifies the player only by deviceId plus the common parameters.
        OkHttpUtils.post().url("https://sdk.example/api/login/visitorLogin").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    // A network error reports an empty code with the exception text. It also shows
                    // the configured failure text, or an empty toast when GlobalState.loginInfo is
                    // null.
                    loginListener.onFail("", e.toString());
                }
                ToastUtil.showToast(LoginActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailText() : "");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);

                handleLoginResponse(response);
            }
        });
    }

    // 华为登录
    private void launchHuaweiSignIn() {
        // setAuthorizationCode asks for an authorization code along with the default ID
        // parameters. The result comes back to onActivityResult under code 1001.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        AccountAuthService service = AccountAuthManager.getService(LoginActivity.this, authParams);
        startActivityForResult(service.getSignInIntent(), 1001);
    }

    // 同意用户协议检测
    private boolean checkAgreement() {
        // Returns true only when the server answers code "200". Any other code shows the server
        // msg, and an IO failure shows the login failure text. An empty body or bad JSON returns
        // false without a toast.
        boolean isChecked = false;
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checked", agreementChecked);
        params.put("checkParamToken", SignUtils.sign(params));

        try {
            // This execute() is the synchronous call, so the bridge method that called
            // checkAgreement waits for the reply before starting any login.
            Response response = OkHttpUtils.post().url("https://sdk.example//api/sdk/agreementCheck").params(params).build().execute();
            String checkResponseBody = response.body().string();
            LogUtils.d("checkResponseBody :" + checkResponseBody);

            if (!StringUtils.isEmpty(checkResponseBody)) {
                JSONObject responseObj = new JSONObject(checkResponseBody);
                String code = StringUtils.tryGetString(responseObj, "code", "");
                String msg = StringUtils.tryGetString(responseObj, "msg", "");
                if (code.equals("200")) {
                    isChecked = true;
                } else {
                    ToastUtil.showToast(this, msg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailText() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isChecked;
    }

    /**
     * Kept in a field so that onActivityResult can forward code 140 results to it. A new instance
     * replaces it on each Twitter attempt.
     */
    private TwitterLoginUtils twitterLoginUtils;

    // twitter 登录
    private void startTwitterLogin() {
        LogUtils.d("twitter登录 -- step1");
        twitterLoginUtils = new TwitterLoginUtils(LoginActivity.this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtils.d("twitter登录 -- step2");
                TwitterSession session = result.data;
                String userName = session.getUserName();
                long userId = session.getUserId();

                LogUtils.d("twitter登录 -- userName:" + userName + ",userId:" + userId);
                // The numeric Twitter user id, for example 12345 sent as "12345", becomes both uid
                // and token in loginWithOpenId.
                loginWithOpenId("twitter", String.valueOf(userId), userName, "", "", "", "1");
            }

            @Override
            public void failure(TwitterException exception) {
                LogUtils.d("twitter登录 -- failure step5");
            }
        });
    }

    // 登录
    private void loginWithPassword(final String username, final String password) {
        // Password login sends loginType "0" and the deviceId along with the credentials, all
        // covered by the signature.
        showProgressBarWithFlags(progressBar);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("loginType", "0"); //0:密码登录
        params.put("deviceId", deviceId);

        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post().url("https://sdk.example/api/login/login").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                ToastUtil.showToast(LoginActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailText() : "");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // The username is saved only on a "200" reply, but the saved password is cleared
                // after every reply, whether it succeeds or fails.
                if (StringUtils.isCode200(response)) {
                    UPreferences.putString(LoginActivity.this, "INGAME_USERNAME", username);
                }
                UPreferences.putString(LoginActivity.this, "INGAME_PWD", "");

                handleLoginResponse(response);
            }
        });
    }

    /**
     * Parses a reply of the form {code, msg, data}, where only code "200" counts as success. User
     * fields are read from data, and a missing field becomes an empty string. A missing data
     * object throws and takes the JSONException path.
     */
    private void handleLoginResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            String code = StringUtils.tryGetString(responseObj, "code", "");
            String msg = StringUtils.tryGetString(responseObj, "msg", "");

            if (code.equals("200")) {
                JSONObject data = responseObj.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");
                String nickname = StringUtils.tryGetString(data, "nickname", "");
                String username = StringUtils.tryGetString(data, "username", "");
                String head_icon = StringUtils.tryGetString(data, "head_icon", "");
                String coin = StringUtils.tryGetString(data, "coin", "");
                String token = StringUtils.tryGetString(data, "token", "");

                UserBean userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUsername(username);
                userBean.setNickname(nickname);
                userBean.setCoin(coin);
                userBean.setHead_icon(head_icon);
                userBean.setToken(token);

                // The listener receives the token before it is stored. LOGIN_SUCCESS then carries
                // msg to the handler, whose handling shows a toast and closes the activity.
                if (loginListener != null) {
                    loginListener.onSuccess(msg, token);
                }

                UPreferences.putString(LoginActivity.this, "TOKEN", token);
                UPreferences.putString(LoginActivity.this, "USER_ID_KEY", userId);

                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message loginMsg = Message.obtain();
                loginMsg.what = LOGIN_SUCCESS;
                loginMsg.obj = msg;
                handler.sendMessage(loginMsg);
            } else {
                // Server failures pass the server's code to the listener. The JSONException path
                // below passes an empty code and shows the failure text directly, without posting
                // LOGIN_FAIL.
                if (loginListener != null) {
                    loginListener.onFail(code, msg);
                }

                Message loginMsg = Message.obtain();
                loginMsg.what = LOGIN_FAIL;
                loginMsg.obj = msg;
                handler.sendMessage(loginMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (loginListener != null) {
                loginListener.onFail("", e.toString());
            }
            ToastUtil.showToast(LoginActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailText() : "");
        }
    }

    private void loadHtmlUrl(String username, String password) {
        showProgressBarWithFlags(progressBar);

        Map<String, String> params = CommonParams.getCommonParams();
        // The reply goes to parseLoginUrl. A network error only hides the progress bar, so no page
        // is loaded.
        params.put("htmlId", "1");
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);

        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post().url("https://sdk.example/api/sdk/getHtmlUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                parseLoginUrl(response);
            }
        });
    }

    // 第三方登录
    private void loginWithOpenId(final String target, String uid, String nickname, String email, String icon, String gender, String bindType) {
        showProgressBarWithFlags(progressBar);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("target", target);
        params.put("uid", uid);
        // The provider id is sent both as uid and as token.
        params.put("token", uid);
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        // Every caller in this class passes bindType "1".
        params.put("bindtype", bindType);
        params.put("deviceId", deviceId);

        params.put("checkParamToken", SignUtils.sign(params));

        LogUtils.d("target:" + target + ",token:" + uid + ",nickname:" + nickname + ",email:" + email + ",icon:" + icon + ",gender:" + gender
                + ",bindtype:" + bindType);

        OkHttpUtils.post().url("https://sdk.example/api/login/openidLogin").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                ToastUtil.showToast(LoginActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailText() : "");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // Only Twitter logins record OPEN_ID_LOGIN_TYPE, and they do so on any reply,
                // before its code is checked.
                if (target.equals("twitter")) {
                    LogUtils.d("twitter登录成功 存用户信息");
                    UPreferences.putString(LoginActivity.this, "OPEN_ID_LOGIN_TYPE", "twitter");
                }

                handleLoginResponse(response);
            }
        });
    }

    private void parseLoginUrl(String responseBody) {
        try {
            // The callback is set on ParseHtml5UrlDataUtil before parsing, so it is in place when
            // parseHtml5UrlData reports back. Both outcomes are posted to the handler rather than
            // acting on the WebView here.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String code, String url) {
                    loginUrl = url;
                    handler.sendEmptyMessage(FLAG_LOAD_URL);
                }

                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    message.what = PARSE_FAIL;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            });
            // If parseHtml5UrlData throws JSONException, the error is only logged, the page stays
            // unloaded and no toast is shown.
            ParseHtml5UrlDataUtil.parseHtml5UrlData(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of Message.what that dispatchMessage switches on. Each must stay distinct.
     */
    private static final int FLAG_LOAD_URL = 1;
    private static final int LOGIN_FAIL = 4;
    private static final int LOGIN_SUCCESS = 3;
    private static final int PARSE_FAIL = 2;
    private static final int SHOW_TIP = 7;

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case PARSE_FAIL:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case FLAG_LOAD_URL:
                LogUtils.d("loginUrl :" + loginUrl);
                if (webView != null) {
                    webView.loadUrl(loginUrl);
                }
                break;
            case LOGIN_SUCCESS:
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                break;
            case LOGIN_FAIL:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case SHOW_TIP:
                // SHOW_TIP carries no payload and takes its text from GlobalState.texts.
                ToastUtil.showToast(this, GlobalState.texts.getTipText());
                break;
            default:
                break;
        }
    }
}
