/*
 * Runs an SDK login dialog whose interface is a web page. It fetches the page address from the
 * server, loads it into the WebView, and lets the page call back through a JavaScript bridge to
 * start account login, registration, visitor login or Huawei, Google and Twitter sign-in. Each
 * path ends in a signed POST whose JSON reply goes to handleLoginResponse or
 * handleRegisterResponse. Bridge methods record the chosen flow in loginType and keep the page's
 * agreement and free-login choices in fields that later requests read. Results that touch the
 * screen are posted as numbered messages to the inherited handler and handled in dispatchMessage,
 * where a successful login closes the activity.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.galriren.ingamelibrary.google.GoogleSignInHelper;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.galriren.ingamelibrary.view.MyWebView;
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

/**
 * Uses inherited members that are not declared in this class, such as webView, deviceId, handler,
 * scaleViewSize and the progress-bar helpers.
 */
public class LoginDialogActivity extends BaseActivity {

    /**
     * Set only by the parse success callback and loaded when message 1 arrives; it stays null
     * until the reply from fetchHtmlLoginUrl has parsed.
     */
    private String loginUrl;
    private OnLoginListener loginListener;
    private ProgressBar progressBar;
    /**
     * Sent as the "checked" value on every agreement check. It starts as "1", and the page can
     * change it through agreementCheck, which stores whatever the "checked" key yields.
     */
    private String agreementChecked = "1";

    /**
     * Names the flow the user started: "huawei", "google", "ingame", "visitor" or "twitter".
     * Bridge methods set it just before starting the flow, and handleLoginResponse reads it to
     * decide whether and how to record a new-user registration. It is null until a bridge method
     * sets it.
     */
    private String loginType;
    /**
     * Both values come from the page through freeLoginBtn. A successful login stores a token
     * expiry only when this one is "1" and freeLoginDays is non-empty.
     */
    private String freeLoginCheck;
    private String freeLoginDays;

    /**
     * Created only by startTwitterLogin, so it is still null when request code 140 arrives before
     * any Twitter login has begun; the null check covers that case.
     */
    private TwitterLoginUtils twitterLoginUtils;


    /**
     * Routes sign-in results by request code. 1001 comes from startHuaweiLogin, 1002 from
     * GoogleSignInHelper.startSignIn, and 140 goes to the Twitter helper. Any other code only
     * reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // On failure the task's exception is cast to ApiException only to log its status code,
            // and no server request follows.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                //登陆成功
                AuthAccount authAccount = authAccountTask.getResult();
                LogUtils.d("serverAuthCode received");

                // Missing profile fields become "" so the signed form never carries null. For
                // example, a gender of -1 becomes "" and a gender of 1 becomes "1".
                String displayName = StringUtils.isEmpty(authAccount.getDisplayName()) ? "" : authAccount.getDisplayName();
                String email = StringUtils.isEmpty(authAccount.getEmail()) ? "" : authAccount.getEmail();
                String gender = authAccount.getGender() == -1 ? "" : String.valueOf(authAccount.getGender());
                String openId = !StringUtils.isEmpty(authAccount.getOpenId()) ? authAccount.getOpenId() : "";
                LogUtils.d("displayName:" + displayName + ",email:" + email + ",gender:" + gender + ",openId:" + openId);
                // The final "1" is the bindtype that every third-party login in this class sends.
                loginWithOpenId("huawei", openId, displayName, email, "", gender, "1");

            } else {
                //登陆失败
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
            }
        } else if (requestCode == 1002) {
            //google登陆回调
            LogUtils.d("谷歌授权回调");
            // The helper receives both the arriving code and the expected code 1002. Only the
            // success callback continues to the server login with target "google"; failure only
            // logs.
            GoogleSignInHelper.handleActivityResult(requestCode, data, 1002, new GoogleSignInHelper.SignInCallback() {
                @Override
                public void onSignInSuccess(String uid, String nickname, String email) {
                    LogUtils.d("谷歌授权成功 name:" + nickname + ",email:" + email + ",id:" + uid);
                    loginWithOpenId("google", uid, nickname, email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    LogUtils.d("谷歌授权失败");
                }
            });
        } else if (requestCode == 140) {
            //twitter登陆回调
            LogUtils.d("twitter登录 -- step6");
            if (twitterLoginUtils != null) {
                twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        RelativeLayout rootView = findViewById(R.id.login_root_rl);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.login_web_view);


        // The dialog size depends on GlobalState.showType. "2" scales the root by 0.5 and 0.75,
        // and any other value, including null, by 0.8 and 0.62.
        if ("2".equals(GlobalState.showType)) {
            scaleViewSize(rootView, 0.5F, 0.75F);
        } else {
            scaleViewSize(rootView, 0.8F, 0.62F);
        }


        // The listener is taken once, when the activity is created. It may be null, so every use
        // below checks it first.
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();

        bindProgressListener(progressBar);

        // The stored username and password are sent with the page-address request and default to
        // "" when nothing is stored. ingameLogin clears the stored password after every reply.
        String ingameUsername = UPreferences.getString(this, "INGAME_USERNAME", "");
        String ingamePassword = UPreferences.getString(this, "INGAME_PWD", "");
        fetchHtmlLoginUrl(ingameUsername, ingamePassword);

        // The bridge is exposed to page scripts as "Answer". It is added before the fetched
        // address is loaded through message 1, and a WebView exposes added interfaces only to
        // pages loaded after the call.
        webView.addJavascriptInterface(new JsBridge(this), "Answer");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
    }

    //检查用户协议
    private boolean checkAgreement() {
        // Uses a synchronous execute, so it blocks the calling thread until the reply arrives. It
        // returns true only when the body parses and its code is "200". A non-200 code shows the
        // server's msg, an IO failure shows the configured fail text, and an empty body or bad
        // JSON returns false with no toast.
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("checked", agreementChecked);
        // The signature is put in last so it is computed over every other entry. A parameter added
        // after this line would not be covered, and the same order holds for every request in this
        // class.
        map.put("checkParamToken", SignUtils.sign(map));
        boolean checkResult = false;
        try {
            Response checkResponse = OkHttpUtils.post().url("https://api-host.example//api/sdk/agreementCheck")
                    .params(map)
                    .build()
                    .execute();
            String checkResponseBody = checkResponse.body().string();
            LogUtils.d("checkResponseBody :" + checkResponseBody);
            if (!StringUtils.isEmpty(checkResponseBody)) {
                JSONObject jsonObject = new JSONObject(checkResponseBody);
                String code = StringUtils.tryGetString(jsonObject, "code", "");
                String message = StringUtils.tryGetString(jsonObject, "msg", "");
                if (code.equals("200")) {
                    checkResult = true;
                } else {
                    ToastUtil.showToast(this, message);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailMsg() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    /**
     * Reads "ischeck" and "daysnum" from the page's JSON, passing "" as the fallback to
     * tryGetString. Bad JSON leaves both fields as they were.
     */
    private void parseFreeLoginConfig(String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            freeLoginCheck = StringUtils.tryGetString(jsonObject, "ischeck", "");
            freeLoginDays = StringUtils.tryGetString(jsonObject, "daysnum", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //账号注册
    private void registerAccount(final String ingameUsername, final String ingamePassword, String confirmPassword, String email, String phone, String testUser) {
        // Shows the progress bar before the asynchronous POST, and both callbacks hide it again. A
        // network error is only logged, with no toast and no listener call.
        showProgressBarWithFlags(progressBar);
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("ingameUsername", ingameUsername);
        map.put("ingamePassword", ingamePassword);
        map.put("confirmPassword", confirmPassword);
        map.put("email", email);
        map.put("phone", phone);
        map.put("deviceId", deviceId);
        map.put("testUser", testUser);
        map.put("checkParamToken", SignUtils.sign(map));
        OkHttpUtils.post().url("https://api-host.example/api/login/register")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("REGISTER response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // The credentials are passed on so that a successful registration can log
                        // straight in with them.
                        handleRegisterResponse(response, ingameUsername, ingamePassword);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("REGISTER e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }
                });
    }

    //huawei登录
    private void startHuaweiLogin() {
        // Requests an authorization code on top of the default parameters. The result comes back
        // in onActivityResult under code 1001.
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        authParamsHelper.setAuthorizationCode();
        AccountAuthParams authParams = authParamsHelper.createParams();
        AccountAuthService service = AccountAuthManager.getService(this, authParams);
        startActivityForResult(service.getSignInIntent(), 1001);
    }

    //twitter登录
    private void startTwitterLogin() {
        LogUtils.d("twitter登录 -- step1");
        // A new helper is built on each Twitter click and replaces the earlier one, so
        // onActivityResult forwards to the latest. On success the numeric user id is sent as uid
        // and the user name as nickname.
        twitterLoginUtils = new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtils.d("twitter登录 -- step2");
                TwitterSession twitterSession = result.data;
                String userName = twitterSession.getUserName();
                long userId = twitterSession.getUserId();
                LogUtils.d("twitter登录 -- userName:" + userName + ",userId:" + userId);

                loginWithOpenId("twitter", String.valueOf(userId), userName, "", "", "", "1");
            }

            @Override
            public void failure(TwitterException e) {
                LogUtils.d("twitter登录 -- failure step5");
            }
        });
    }

    //游客登录
    private void loginAsVisitor() {
        // Sends only the common parameters and deviceId. A reply goes through handleLoginResponse,
        // and a network error calls onFail with an empty code and shows the configured fail text.
        showProgressBarWithFlags(progressBar);
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("deviceId", deviceId);
        map.put("checkParamToken", SignUtils.sign(map));
        OkHttpUtils.post().url("https://api-host.example/api/login/visitorLogin")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                        if (loginListener != null) {
                            loginListener.onFail("", e.toString());
                        }
                        ToastUtil.showToast(LoginDialogActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailMsg() : "");
                    }
                });
    }

    /**
     * htmlId "1" and the current region id select the page. A reply goes to parseHtml5LoginUrl,
     * while a network error only hides the progress bar and logs, so loginUrl is never set.
     */
    private void fetchHtmlLoginUrl(String ingameUsername, String ingamePassword) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("htmlId", "1");
        map.put("ingameUsername", ingameUsername);
        map.put("ingamePassword", ingamePassword);
        map.put("areaId", GlobalState.regionId);
        map.put("checkParamToken", SignUtils.sign(map));

        OkHttpUtils.post().url("https://api-host.example/api/sdk/getHtmlUrl")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        parseHtml5LoginUrl(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }
                });

    }


    private void parseHtml5LoginUrl(String urlJsonStr) {
        try {
            // The callback is registered before parsing starts so the result reaches it. Success
            // stores the address and posts message 1, and failure posts message 2 carrying the
            // message text, so both outcomes reach the screen through dispatchMessage.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String code, String url) {
                    loginUrl = url;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(urlJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the Huawei, Google and Twitter flows. The uid is sent both as "uid" and as
     * "token".
     */
    private void loginWithOpenId(final String target, String uid, final String nickname, String email, String icon, String gender, String bindType) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("target", target);
        map.put("uid", uid);
        map.put("token", uid);
        map.put("nickname", nickname);
        map.put("email", email);
        map.put("icon", icon);
        map.put("gender", gender);
        map.put("bindtype", bindType);
        map.put("deviceId", deviceId);
        map.put("checkParamToken", SignUtils.sign(map));
        LogUtils.d("target:" + target + ",token:" + uid + ",nickname:" + nickname + ",email:" + email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindType);
        OkHttpUtils.post().url("https://api-host.example/api/login/openidLogin")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // For Twitter, OPEN_ID_LOGIN_TYPE is saved as soon as any reply arrives,
                        // before handleLoginResponse checks whether its code is "200".
                        if (target.equals("twitter")) {
                            LogUtils.d("twitter登录成功 存用户信息");
                            UPreferences.putString(LoginDialogActivity.this, "OPEN_ID_LOGIN_TYPE", "twitter");
                        }
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                        if (loginListener != null) {
                            loginListener.onFail("", e.toString());
                        }
                        ToastUtil.showToast(LoginDialogActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailMsg() : "");
                    }
                });
    }

    /**
     * Account login with loginType "0". The username is saved only when StringUtils.isCode200
     * accepts the reply, while the saved password is cleared on every reply, whether it succeeded
     * or not.
     */
    private void ingameLogin(final String ingameUsername, final String ingamePassword) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("ingameUsername", ingameUsername);
        map.put("ingamePassword", ingamePassword);
        map.put("loginType", "0");
        map.put("deviceId", deviceId);
        map.put("checkParamToken", SignUtils.sign(map));
        OkHttpUtils.post().url("https://api-host.example/api/login/login")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("IN_GAME_LOGIN response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        if (StringUtils.isCode200(response)) {
                            UPreferences.putString(LoginDialogActivity.this, "INGAME_USERNAME", ingameUsername);
                        }
                        UPreferences.putString(LoginDialogActivity.this, "INGAME_PWD", "");
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("IN_GAME_LOGIN e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                        if (loginListener != null) {
                            loginListener.onFail("", e.toString());
                        }
                        ToastUtil.showToast(LoginDialogActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailMsg() : "");
                    }
                });
    }


    /**
     * Parses code and msg. A code other than "200" calls onFail, posts message 4 and returns. Code
     * "200" may record a registration, calls onSuccess with msg and token, stores the free-login
     * expiry, TOKEN and USER_ID_KEY, then posts message 3, which closes the dialog. A JSON error
     * calls onFail with an empty code and shows the fail text.
     */
    private void handleLoginResponse(String loginResultStr) {
        try {
            String userId;
            String token;
            String loginMsg;
            JSONObject jsonObject = new JSONObject(loginResultStr);
            String loginCode = StringUtils.tryGetString(jsonObject, "code", "");
            loginMsg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (loginCode.equals("200")) {
                // JSONObject.getJSONObject throws when "data" is missing, so such a reply lands in
                // the outer catch and is reported as a failure.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                userId = StringUtils.tryGetString(dataJson, "userId", "");
                String userName = StringUtils.tryGetString(dataJson, "username", "");
                String nickname = StringUtils.tryGetString(dataJson, "nickname", "");
                String coin = StringUtils.tryGetString(dataJson, "coin", "");
                String headIcon = StringUtils.tryGetString(dataJson, "head_icon", "");
                token = StringUtils.tryGetString(dataJson, "token", "");
                String isNew = StringUtils.tryGetString(dataJson, "isnew", "");
                LogUtils.d("isnew:" + isNew + ",loginType:" + loginType);


                // Records a registration only for a new user ("isnew" equal to "1") who came
                // through a third-party or visitor flow, and only for game ids outside the six
                // listed. Account registrations are recorded by message 6 instead. Keep this list
                // in step with the one in dispatchMessage.
                if (isNew.equals("1") && (!StringUtils.isEmpty(loginType) && !loginType.equals("ingame"))
                        && !GlobalState.gameId.equals("googleSLG7817020049")
                        && !GlobalState.gameId.equals("huaweiSLG7817020049")
                        && !GlobalState.gameId.equals("googleSLG2241120048")
                        && !GlobalState.gameId.equals("huaweiSLG2241120048")
                        && !GlobalState.gameId.equals("googleslg4962510218")
                        && !GlobalState.gameId.equals("huaweislg4962510218")
                        ) {

                    JSONObject uploadJson = new JSONObject();
                    try {
                        // executionTime is whole seconds, so 12345678 ms becomes 12345. sourceType
                        // copies loginType for the four non-account flows.
                        uploadJson.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        uploadJson.put("completionStatus", "0");
                        if (loginType.equals("huawei")) {
                            uploadJson.put("sourceType", "huawei");
                        } else if (loginType.equals("twitter")) {
                            uploadJson.put("sourceType", "twitter");
                        } else if (loginType.equals("google")) {
                            uploadJson.put("sourceType", "google");
                        } else if (loginType.equals("visitor")) {
                            uploadJson.put("sourceType", "visitor");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //注册登录行为
                    IngameSdkManager.getInstance().recordUserBehavior("register", uploadJson.toString());
                }


            } else {
                if (loginListener != null) {
                    loginListener.onFail(loginCode, loginMsg);
                }
                Message message = Message.obtain();
                message.what = 4;
                message.obj = loginMsg;
                handler.sendMessage(message);
                // Returning here skips onSuccess, the token storage and the message that closes
                // the dialog.
                return;
            }
            if (loginListener != null) {
                loginListener.onSuccess(loginMsg, token);
            }
            //设置免登过期时间
            if (StringUtils.isNotEmpty(freeLoginCheck) && freeLoginCheck.equals("1") && StringUtils.isNotEmpty(freeLoginDays)) {
                // If freeLoginDays is "7", then 7 and the current time go to Util.getEndTime, and
                // its result is stored under TOKEN_FAILURE_TIME.
                int extendTime = Integer.parseInt(freeLoginDays);
                long endTime = Util.getEndTime(System.currentTimeMillis(), extendTime);
                UPreferences.putLong(this, "TOKEN_FAILURE_TIME", endTime);
            }

            //存token
            UPreferences.putString(this, "TOKEN", token);
            //存用户id
            UPreferences.putString(this, "USER_ID_KEY", userId);

            Message message = Message.obtain();
            message.what = 3;
            message.obj = loginMsg;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            if (loginListener != null) {
                loginListener.onFail("", e.toString());
            }
            ToastUtil.showToast(LoginDialogActivity.this, GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginFailMsg() : "");
        }
    }

    /**
     * On "200" it posts message 6 to record the account registration and then logs in with the
     * same credentials. Any other code posts message 5 with the server's msg. Bad JSON only prints
     * the trace.
     */
    private void handleRegisterResponse(String registerResponse, String username, String password) {
        try {
            JSONObject jsonObject = new JSONObject(registerResponse);
            String registerCode = StringUtils.tryGetString(jsonObject, "code", "");
            String message = StringUtils.tryGetString(jsonObject, "msg", "");
            if (registerCode.equals("200")) {
                handler.sendEmptyMessage(6);
                ingameLogin(username, password);
            } else {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks username, password and confirmation in that order and shows only the first missing
     * one's message, then stops. Email, phone and testUser may be empty and are sent as they are.
     */
    private void handleRegisterSubmit(String nameAndPwd) {
        try {
            JSONObject jsonObject = new JSONObject(nameAndPwd);
            String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
            String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(jsonObject, "confirmPassword", "");
            String email = StringUtils.tryGetString(jsonObject, "email", "");
            String phone = StringUtils.tryGetString(jsonObject, "phone", "");
            String testUser = StringUtils.tryGetString(jsonObject, "testUser", "");

            if (StringUtils.isEmpty(ingameUsername)) {
                ToastUtil.showToast(this, GlobalState.loginInfo.getUsernameEmptyMsg());
                return;
            } else if (StringUtils.isEmpty(ingamePassword)) {
                ToastUtil.showToast(this, GlobalState.loginInfo.getPasswordEmptyMsg());
                return;
            } else if (StringUtils.isEmpty(confirmPassword)) {
                ToastUtil.showToast(this, GlobalState.loginInfo.getConfirmPasswordEmptyMsg());
                return;
            }
            registerAccount(ingameUsername, ingamePassword, confirmPassword, email, phone, testUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the codes this class posts. 1 loads loginUrl. 2, 4 and 5 show the text carried in
     * obj. 3 shows it and finishes the activity. 6 records an account registration. 7 shows the
     * generic unknown-error text. Any other code is ignored.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("loginUrl :" + loginUrl);
                // The null check matters because the reply that triggers message 1 can arrive
                // after the view is gone.
                if (webView != null) {
                    webView.loadUrl(loginUrl);
                }
                break;
            case 2:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 3:
                //登录成功
                ToastUtil.showToast(LoginDialogActivity.this, (String) msg.obj);
                finish();
                break;
            case 4:
                //登录失败
                ToastUtil.showToast(LoginDialogActivity.this, (String) msg.obj);
                break;
            case 5:
                ToastUtil.showToast(LoginDialogActivity.this, (String) msg.obj);
                break;
            case 6:
                // The same six game ids as in handleLoginResponse are excluded, and sourceType
                // here is always "ingame".
                if (!GlobalState.gameId.equals("googleSLG7817020049")
                        && !GlobalState.gameId.equals("huaweiSLG7817020049")
                        && !GlobalState.gameId.equals("googleSLG2241120048")
                        && !GlobalState.gameId.equals("huaweiSLG2241120048")
                        && !GlobalState.gameId.equals("googleslg4962510218")
                        && !GlobalState.gameId.equals("huaweislg4962510218")
                        ) {
                    JSONObject uploadJson = new JSONObject();
                    try {
                        uploadJson.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        uploadJson.put("completionStatus", "0");
                        uploadJson.put("sourceType", "ingame");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //注册登录行为
                    IngameSdkManager.getInstance().recordUserBehavior("register", uploadJson.toString());
                }
                break;
            case 7:
                ToastUtil.showToast(this, GlobalState.texts.unknownError());
                break;
        }

    }

    /**
     * Each method is exposed to page scripts on the "Answer" object and runs on a thread the
     * WebView provides for bridge calls, which is why checkAgreement may block there.
     */
    public class JsBridge {
        public JsBridge(Activity activity) {

        }

        @JavascriptInterface
        public void huaweiLogin() {
            LogUtils.d("点击了huawei登录");
            // Each login entry calls checkAgreement first. loginType is set only after the check
            // passes and before the flow starts, so handleLoginResponse later sees the flow that
            // produced the reply.
            if (checkAgreement()) {
                loginType = "huawei";
                startHuaweiLogin();
            }
        }

        @JavascriptInterface
        public void googleLogin(String data) {
            LogUtils.d("点击了google登录");
            if (checkAgreement()) {
                loginType = "google";
                GoogleSignInHelper.startSignIn(LoginDialogActivity.this, 1002);
            }

        }

        @JavascriptInterface
        public void login(String nameAndPwd) {
            LogUtils.d("点击了登录");
            if (checkAgreement()) {
                try {
                    // Expects JSON such as {"ingameUsername":"a","ingamePassword":"b"}. A missing
                    // key falls back to "" and is sent as "".
                    JSONObject jsonObject = new JSONObject(nameAndPwd);
                    String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
                    String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
                    loginType = "ingame";
                    ingameLogin(ingameUsername, ingamePassword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @JavascriptInterface
        public void forgetBtn() {
            LogUtils.d("点击了忘记密码");
            // Opening the forgot-password and register screens runs no agreement check.
            startActivity(new Intent(LoginDialogActivity.this, ForgetPwdActivity.class));
        }

        @JavascriptInterface
        public void registerBtn() {
            LogUtils.d("点击了注册");
            startActivity(new Intent(LoginDialogActivity.this, RegisterActivity.class));
        }

        @JavascriptInterface
        public void openidLogin(String target) {
            LogUtils.d("点击了第三方登录 target:" + target);
            if (checkAgreement()) {
                try {
                    // For example, {"target":"visitor"} starts visitor login and
                    // {"target":"twitter"} starts Twitter sign-in. The other targets listed below
                    // only log, and an empty or unlisted target does nothing.
                    JSONObject jsonObject = new JSONObject(target);
                    String targetValue = StringUtils.tryGetString(jsonObject, "target", "");
                    if (!StringUtils.isEmpty(targetValue)) {
                        if (targetValue.equals("visitor")) {
                            LogUtils.d("选择了游客登录");
                            loginType = "visitor";
                            loginAsVisitor();
                        } else if (targetValue.equals("facebook")) {
                            LogUtils.d("选择了facebook登录");
                        } else if (targetValue.equals("yahoo")) {
                            LogUtils.d("选择了yahoo登录");
                        } else if (targetValue.equals("twitter")) {
                            LogUtils.d("选择了twitter登录");
                            loginType = "twitter";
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
        public void agreementCheck(String checkJson) {
            LogUtils.d("用户协议 isCheck:" + checkJson);
            // An empty argument keeps the previous value. JSON without "checked" sets whatever
            // tryGetString returns for its "" fallback.
            if (!StringUtils.isEmpty(checkJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(checkJson);
                    agreementChecked = StringUtils.tryGetString(jsonObject, "checked", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void freeLoginBtn(String info) {
            LogUtils.d("点击了免登陆按钮 info:" + info);
            // No agreement check is made here. The parsed values only take effect at the next
            // successful login.
            parseFreeLoginConfig(info);
        }


        @JavascriptInterface
        public void registerSubmit(String nameAndPwd) {
            LogUtils.d("点击了注册提交");
            // An empty payload is ignored. handleRegisterSubmit then validates the fields before
            // any request is sent.
            if (!StringUtils.isEmpty(nameAndPwd)) {
                handleRegisterSubmit(nameAndPwd);
            }
        }

        @JavascriptInterface
        public void testUserBtn(String testUserInfo) {
            LogUtils.d("点击了测试用户:" + testUserInfo);
            // Stores the "testUser" value under TEST_USER_KEY. Registration in this class sends
            // the testUser taken from registerSubmit's JSON, not this stored value.
            if (!StringUtils.isEmpty(testUserInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(testUserInfo);
                    String testUserName = StringUtils.tryGetString(jsonObject, "testUser", "");
                    UPreferences.putString(LoginDialogActivity.this, "TEST_USER_KEY", testUserName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
