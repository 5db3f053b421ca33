/*
 * Runs the SDK login screen. It offers account/password login plus a row of third-party buttons
 * (Huawei, visitor, Twitter, Google) supplied by the server. onCreate builds the views and fires
 * three signed POST requests: one for the button list, one for the agreement texts and one for the
 * page switches. Their callbacks parse JSON into fields and post `what` codes to `handler`, which
 * dispatchMessage turns into UI changes. Each login path, including identities returned through
 * onActivityResult or the Twitter callback, ends in handleLoginResponse. That method reports to
 * the listener, stores token and user id, and closes the screen on success, reading `loginType`,
 * which must be set before the request.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.galriren.ingamelibrary.bean.KeyValueBean;
import com.galriren.ingamelibrary.bean.BindTypeBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginButtonAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdt, pwdEdt;
    private Button loginButton;
    private CheckBox agreementCheckBox;
    private TextView registerTv, forgetPwdTv, agreementTv, andTextView, privacyPolicyTv, endTv;
    private ProgressBar progressBar;
    /**
     * Taken once from IngameSdkManager in onCreate and may be null, so every callback checks it
     * before reporting success or failure.
     */
    private OnLoginListener loginListener;
    private RecyclerView recyclerView;
    private LoginButtonAdapter loginButtonAdapter;
    /**
     * Filled only by parseLoginPageSwitch and read in case 5 of dispatchMessage. Each stays null
     * until a code-200 switch response arrives, and case 5 is posted only after all five have been
     * assigned.
     */
    private String registerSwitch, forgetPwdSwitch, agreementSwitch, privacySwitch, ingameLoginSwitch;
    /**
     * Built by parseAgreement with the HTML content as key and the title as value. It stays null
     * until that response arrives, and showAgreementDialog then shows empty text.
     */
    private KeyValueBean userAgreement;
    private KeyValueBean privacyPolicy;
    /**
     * Kept as a field so the close button's listener can dismiss it. It is replaced by a new
     * dialog each time showAgreementDialog runs.
     */
    private CustomDialog agreementDialog;

    /**
     * Mirrors the agreement checkbox: "1" when checked, "2" when unchecked. It starts at "1" to
     * match setChecked(true) in initViews, because that call happens before the listener is
     * attached and so fires no update.
     */
    private String agreementStatus = "1";

    /**
     * Appended to by the button fetch callback and handed whole to the adapter in case 1. Adapter
     * click positions index into this same list, so its order must match what the adapter shows.
     */
    private List<BindTypeBean> loginButtons = new ArrayList<>();
    /**
     * Keys passed to showAgreementDialog. Only a value equal to userAgreementType selects the user
     * agreement; any other value shows the privacy policy.
     */
    private String userAgreementType = "1";
    private String privacyPolicyType = "2";

    /**
     * Created anew on each Twitter button click. onActivityResult forwards request code 140 to it
     * and drops the result while it is null.
     */
    private TwitterLoginUtils twitterLoginUtils;
    /**
     * Set to "ingame", "huawei", "visitor", "twitter" or "google" just before each login flow
     * starts. handleLoginResponse reads it to decide whether and how to record a register event.
     */
    private String loginType;

    /**
     * Receives the Huawei (1001) and Google (1002) sign-in results started by this screen and
     * forwards 140 to the Twitter helper. Successful identities go to openIdLogin with bindtype
     * "1"; failures post 7, which shows the generic login-failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            //获取授权信息
            if (authAccountTask.isSuccessful()) {
                // 登录成功处理
                AuthAccount authAccount = authAccountTask.getResult();
                // Empty account fields are turned into "" so each form parameter still carries a
                // value, and a gender of -1 is sent as "". The openId ends up as both uid and
                // token in openIdLogin.
                String displayName = StringUtils.isEmpty(authAccount.getDisplayName()) ? "" : authAccount.getDisplayName();
                String email = StringUtils.isEmpty(authAccount.getEmail()) ? "" : authAccount.getEmail();
                String gender = authAccount.getGender() == -1 ? "" : String.valueOf(authAccount.getGender());
                String openId = StringUtils.isEmpty(authAccount.getOpenId()) ? "" : authAccount.getOpenId();
                LogUtils.d("displayName:" + displayName + ",email:" + email + ",gender:" + gender + ",openId:" + openId);
                JavaLoginActivity.this.openIdLogin("huawei", openId, displayName, email, "", gender, "1");
            } else {
                // 登录失败处理
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                // Only the failure toast is shown here; the listener is not told, unlike network
                // failures in the request callbacks.
                JavaLoginActivity.this.handler.sendEmptyMessage(7);
            }
        } else if (requestCode == 1002) {
            LogUtils.d("谷歌授权回调");
            // The helper is given both the actual request code and the expected 1002, and answers
            // through the callback below with uid, nickname and email.
            GoogleSignInHelper.handleActivityResult(requestCode, data, 1002, new GoogleSignInHelper.SignInCallback() {
                @Override
                public void onSignInSuccess(String uid, String nickName, String email) {
                    // 用户已经登录，可以处理登录成功的逻辑
                    LogUtils.d("谷歌授权成功 name:" + nickName + ",email:" + email + ",id:" + uid);
                    JavaLoginActivity.this.openIdLogin("google", uid, nickName, email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    // 处理登录失败的情况
                    LogUtils.d("谷歌授权失败");
                    JavaLoginActivity.this.handler.sendEmptyMessage(7);
                }
            });
        } else if (requestCode == 140) {
            LogUtils.d("twitter登录 -- step6");
            // A null helper means no Twitter login was started from this instance, so the result
            // is ignored; otherwise the success/failure callback installed in startTwitterLogin
            // receives it.
            if (twitterLoginUtils != null) {
                twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Register and forgot-password open their own screens without finishing this one. The login
     * button and both agreement links are handled here too.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_login_register_tv) {
            startActivity(new Intent(JavaLoginActivity.this, JavaRegisterActivity.class));
        } else if (v.getId() == R.id.j_login_forget_pwd_tv) {
            startActivity(new Intent(JavaLoginActivity.this, JavaForgetPwdActivity.class));
        } else if (v.getId() == R.id.j_login_login_btn) {
            // Login is blocked only while the checkbox is visible and unchecked. While the
            // checkbox is hidden, login proceeds regardless of its state. The same gate guards the
            // third-party buttons.
            if (agreementCheckBox.getVisibility() == View.VISIBLE && agreementStatus.equals("2")) {
                ToastUtil.showToast(JavaLoginActivity.this, GlobalState.loginInfo.getAgreementTip());
            } else {
                // Values are trimmed but not checked for emptiness; empty fields are still sent
                // and the server's response decides the outcome.
                String account = accountEdt.getText().toString().trim();
                String pwd = pwdEdt.getText().toString().trim();
                loginType = "ingame";
                login(account, pwd);
            }
        } else if (v.getId() == R.id.j_login_agreement_tv) {
            showAgreementDialog(userAgreementType);
        } else if (v.getId() == R.id.j_login_privacy_policy_tv) {
            showAgreementDialog(privacyPolicyType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_login);
        // progressBar must be found before fetchLoginButtons runs, because that call shows it
        // immediately.
        progressBar = findViewById(R.id.progress_bar);
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();
        initViews();
        // The three fetches run in parallel. Their results can arrive in any order, and each
        // updates only its own fields and views.
        fetchLoginButtons();
        fetchAgreement();
        fetchLoginPageSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without reaching super.onKeyDown; every other key goes
        // through the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("点击了返回");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件并设置布局方式，以及显示数据
     */
    private void initViews() {
        TextView titleTv = findViewById(R.id.j_title_tv);
        RelativeLayout rlLayout = findViewById(R.id.j_login_register_and_forget_rl);
        registerTv = findViewById(R.id.j_login_register_tv);
        forgetPwdTv = findViewById(R.id.j_login_forget_pwd_tv);
        agreementTv = findViewById(R.id.j_login_agreement_tv);
        andTextView = findViewById(R.id.j_login_and_01);
        privacyPolicyTv = findViewById(R.id.j_login_privacy_policy_tv);
        endTv = findViewById(R.id.j_login_end_tv);
        accountEdt = findViewById(R.id.j_login_id_edt);
        pwdEdt = findViewById(R.id.j_login_pwd_edt);
        loginButton = findViewById(R.id.j_login_login_btn);
        agreementCheckBox = findViewById(R.id.j_login_cbox);
        LinearLayout llTest = findViewById(R.id.j_login_test_ll);
        LinearLayout llAgreement = findViewById(R.id.j_login_agreement_ll);
        CheckBox cbTest = findViewById(R.id.j_login_test_cbox);
        TextView tvTest = findViewById(R.id.j_login_test_tv);
        TextView tvOther = findViewById(R.id.j_login_other_tv);
        recyclerView = findViewById(R.id.j_login_recyclerview);
        // showType "2" is the landscape layout: inputs and the login button are narrowed and
        // third-party buttons sit in one horizontal row. Any other value gives a five-column grid.
        if ("2".equals(GlobalState.showType)) {
            //横屏所有控件都设置宽度占比屏幕的70%
            setViewWidth70Percent(accountEdt);
            setViewWidth70Percent(pwdEdt);
            setViewWidth70Percent(rlLayout);
            setViewWidth70Percent(loginButton);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // All labels and hints come from server-provided loginInfo; when it is null, each view is
        // given an empty string instead.
        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginTitle() : "");
        registerTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRegisterText() : "");
        forgetPwdTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getForgetPwdText() : "");
        accountEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getAccountHint() : "");
        pwdEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPwdHint() : "");
        loginButton.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginTitle() : "");
        agreementTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getAgreementText() : "");
        privacyPolicyTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPrivacyText() : "");
        tvOther.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getOtherText() : "");
        //获取存储的账号密码
        String username = UPreferences.getString(this, "INGAME_USERNAME", "");
        String pwd = UPreferences.getString(this, "INGAME_PWD", "");
        if (!StringUtils.isEmpty(username)) {
            accountEdt.setText(username);
        }
        if (!StringUtils.isEmpty(pwd)) {
            pwdEdt.setText(pwd);
        }
        registerTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
        // The checkbox is set checked before its listener is attached, so agreementStatus keeps
        // its default of "1" rather than being set by a callback.
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementStatus = "1";
                } else {
                    agreementStatus = "2";
                }
            }
        });
        //加载第三方登录按钮
        loginButtonAdapter = new LoginButtonAdapter(this);
        // The clicked position indexes loginButtons, and the button's type picks the flow: 9, 5, 3
        // and 7 as marked below. Any other type does nothing. Each branch sets loginType before
        // starting so handleLoginResponse can tag the result.
        loginButtonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                LogUtils.d("点击了第" + pos + "项");
                if (agreementCheckBox.getVisibility() == View.VISIBLE && agreementStatus.equals("2")) {
                    ToastUtil.showToast(JavaLoginActivity.this, GlobalState.loginInfo.getAgreementTip());
                } else {
                    if (loginButtons.get(pos).getType().equals("9")) {//华为登录
                        LogUtils.d("选择了华为登录");
                        loginType = "huawei";
                        startHuaweiLogin();
                    } else if (loginButtons.get(pos).getType().equals("5")) {//游客登录
                        LogUtils.d("选择了游客登录");
                        loginType = "visitor";
                        visitorLogin();
                    } else if (loginButtons.get(pos).getType().equals("3")) {//twitter登录
                        LogUtils.d("选择了twitter登录");
                        loginType = "twitter";
                        startTwitterLogin();
                    } else if (loginButtons.get(pos).getType().equals("7")) {//google登录
                        LogUtils.d("选择了google登录");
                        loginType = "google";
                        // The Google result comes back through onActivityResult under request code
                        // 1002.
                        GoogleSignInHelper.startSignIn(JavaLoginActivity.this, 1002);
                    }
                }
            }
        });
        recyclerView.setAdapter(loginButtonAdapter);
    }

    /**
     * 开始twitter登录
     */
    private void startTwitterLogin() {
        LogUtils.d("twitter登录 -- step1");
        //初始化Twitter登录实例
        twitterLoginUtils = new TwitterLoginUtils(JavaLoginActivity.this);
        twitterLoginUtils.setOnLoginByTwitterClick(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                LogUtils.d("twitter登录 -- failure step5");
                JavaLoginActivity.this.handler.sendEmptyMessage(7);
            }

            @Override
            public void success(Result<TwitterSession> result) {
                LogUtils.d("twitter登录 -- step2");
                // The numeric Twitter user id becomes both uid and token in openIdLogin, and the
                // screen name is sent as nickname with empty email, icon and gender.
                TwitterSession session = result.data;
                String userName = session.getUserName();
                long userId = session.getUserId();
                LogUtils.d("twitter登录 -- userName:" + userName + ",userId:" + userId);
                JavaLoginActivity.this.openIdLogin("twitter", String.valueOf(userId), userName, "", "", "", "1");
            }
        });
    }

    /**
     * 开启游客登录
     */
    private void visitorLogin() {
        // Visitor login sends only the common parameters plus deviceId. The signature is computed
        // over the map before checkParamToken is added, so the token does not sign itself and must
        // stay the last entry put. Network errors report onFail with an empty code and post 7; any
        // response body goes to handleLoginResponse.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("deviceId", deviceId);
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://platform.example/api/login/visitorLogin");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                handleLoginResponse(response);
            }
        });
    }

    /**
     * 开始华为登录，请求参数中设置获取authorization code
     */
    private void startHuaweiLogin() {
        // Requests an authorization code along with the default parameters. The sign-in activity's
        // result returns to onActivityResult under 1001, where only the openId and profile fields
        // are forwarded.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode()
                .createParams();
        AccountAuthService accountAuthService = AccountAuthManager.getService(this, authParams);
        startActivityForResult(accountAuthService.getSignInIntent(), 1001);
    }

    /**
     * 解析页面上的几个开关
     */
    private void parseLoginPageSwitch(String switchResponse) {
        // Only code "200" with a data object assigns the switches and posts 5. Any other code
        // posts 6, which dispatchMessage's switch has no case for, so the layout keeps its
        // defaults. Missing keys become "", which is not "0", so register and forgot-password
        // would be hidden. getJSONObject throws when data is absent, landing in the catch, which
        // only prints the trace.
        try {
            JSONObject object = new JSONObject(switchResponse);
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = object.getJSONObject("data");
                if (dataObject != null) {
                    registerSwitch = StringUtils.tryGetString(dataObject, "register", "");
                    forgetPwdSwitch = StringUtils.tryGetString(dataObject, "forget", "");
                    agreementSwitch = StringUtils.tryGetString(dataObject, "useragreement", "");
                    privacySwitch = StringUtils.tryGetString(dataObject, "privacypolicy", "");
                    ingameLoginSwitch = StringUtils.tryGetString(dataObject, "ingameLogin", "");
                    handler.sendEmptyMessage(5);
                }
            } else {
                handler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析登录返回数据
     */
    private void handleLoginResponse(String response) {
        // Expects an object with code, msg and data. On "200" the token and userId are saved to
        // preferences, the listener gets onSuccess(msg, token), and message 3 shows msg and
        // finishes the activity. Other codes call onFail(code, msg) and post 4, which shows msg
        // but keeps the screen open.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(dataObject, "userId", "");
                String username = StringUtils.tryGetString(dataObject, "username", "");
                String nickname = StringUtils.tryGetString(dataObject, "nickname", "");
                String coin = StringUtils.tryGetString(dataObject, "coin", "");
                String headIcon = StringUtils.tryGetString(dataObject, "head_icon", "");
                String token = StringUtils.tryGetString(dataObject, "token", "");
                String isnew = StringUtils.tryGetString(dataObject, "isnew", "");
                LogUtils.d("isnew:" + isnew + ",loginType:" + loginType);
                // A register event is recorded only for new users from third-party or visitor
                // logins, never for "ingame", and not for the six listed game ids. For a new
                // visitor the extra JSON is executionTime as whole seconds since the epoch (e.g.
                // 1700000000123 ms becomes 1700000000), completionStatus "0" and sourceType
                // "visitor".
                if (isnew.equals("1") && !StringUtils.isEmpty(loginType) && !loginType.equals("ingame") && !GlobalState.gameId.equals("googleSLG7817020049") && !GlobalState.gameId.equals("huaweiSLG7817020049") && !GlobalState.gameId.equals("googleSLG2241120048") && !GlobalState.gameId.equals("huaweiSLG2241120048") && !GlobalState.gameId.equals("googleslg4962510218") && !GlobalState.gameId.equals("huaweislg4962510218")) {
                    JSONObject extraObject = new JSONObject();
                    try {
                        extraObject.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        extraObject.put("completionStatus", "0");
                        if (loginType.equals("huawei")) {
                            extraObject.put("sourceType", "huawei");
                        } else if (loginType.equals("twitter")) {
                            extraObject.put("sourceType", "twitter");
                        } else if (loginType.equals("google")) {
                            extraObject.put("sourceType", "google");
                        } else if (loginType.equals("visitor")) {
                            extraObject.put("sourceType", "visitor");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register", extraObject.toString());
                }
                // The listener is told of success before the token is saved and before the screen
                // closes through message 3.
                if (loginListener != null) {
                    loginListener.onSuccess(msg, token);
                }
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            } else {
                if (loginListener != null) {
                    loginListener.onFail(code, msg);
                }
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            // Malformed JSON is reported to the listener with an empty code and the exception
            // text, followed by the generic failure toast.
            e.printStackTrace();
            if (loginListener != null) {
                loginListener.onFail("", e.toString());
            }
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Sends a request signed over the common parameters alone. Network errors are only logged, so
     * the switch fields stay null, message 5 is never posted and the layout defaults remain. An
     * empty body is skipped.
     */
    private void fetchLoginPageSwitch() {
        Map<String, String> params = CommonParams.getCommonParams();
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://platform.example/api/Sdk/getLoginPageSwitch");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseLoginPageSwitch(response);
                }
            }
        });
    }

    /**
     * 解析用户协议等信息
     */
    private void parseAgreement(String response) {
        // Maps each agreement object into a KeyValueBean: content goes into key and title into
        // value, as showAgreementDialog expects. A missing "useragreement" object throws before
        // the privacy policy is read, so both stay unset. Non-200 responses leave both beans
        // untouched.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    JSONObject userAgreementObj = dataObject.getJSONObject("useragreement");
                    if (userAgreementObj != null) {
                        userAgreement = new KeyValueBean();
                        String id = StringUtils.tryGetString(userAgreementObj, "id", "");
                        String gameid = StringUtils.tryGetString(userAgreementObj, "gameid", "");
                        String type = StringUtils.tryGetString(userAgreementObj, "type", "");
                        String status = StringUtils.tryGetString(userAgreementObj, "is_use", "");
                        String content = StringUtils.tryGetString(userAgreementObj, "content", "");
                        String title = StringUtils.tryGetString(userAgreementObj, "title", "");
                        String agreementtype = StringUtils.tryGetString(userAgreementObj, "agreementtype", "");
                        userAgreement.setId(id);
                        userAgreement.setGameId(gameid);
                        userAgreement.setType(type);
                        userAgreement.setIsUse(status);
                        userAgreement.setKey(content);
                        userAgreement.setValue(title);
                        userAgreement.setAgreementType(agreementtype);
                    }
                    JSONObject privacyObj = dataObject.getJSONObject("privacypolicy");
                    if (privacyObj != null) {
                        privacyPolicy = new KeyValueBean();
                        String id = StringUtils.tryGetString(privacyObj, "id", "");
                        String gameid = StringUtils.tryGetString(privacyObj, "gameid", "");
                        String type = StringUtils.tryGetString(privacyObj, "type", "");
                        String status = StringUtils.tryGetString(privacyObj, "is_use", "");
                        String content = StringUtils.tryGetString(privacyObj, "content", "");
                        String title = StringUtils.tryGetString(privacyObj, "title", "");
                        String agreementtype = StringUtils.tryGetString(privacyObj, "agreementtype", "");
                        privacyPolicy.setId(id);
                        privacyPolicy.setGameId(gameid);
                        privacyPolicy.setType(type);
                        privacyPolicy.setIsUse(status);
                        privacyPolicy.setKey(content);
                        privacyPolicy.setValue(title);
                        privacyPolicy.setAgreementType(agreementtype);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析第三方登录按钮
     */
    synchronized List<BindTypeBean> parseLoginButtons(String response) throws JSONException {
        List<BindTypeBean> list = null;
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String url = StringUtils.tryGetString(object, "url", "");
                String type = StringUtils.tryGetString(object, "type", "");
                String jumpUrl = StringUtils.tryGetString(object, "jumpurl", "");
                BindTypeBean typeBean = new BindTypeBean();
                typeBean.setIconUrl("https://platform.example/" + StringUtils.subUrl(url));
                typeBean.setType(type);
                typeBean.setJumpUrl(jumpUrl);
                list.add(typeBean);
            }
        }
        return list;
    }

    /**
     * 展示用户协议或隐私政策弹窗
     */
    private void showAgreementDialog(String type) {
        // Sizes are in pixels, and the margins swap with orientation. In portrait (showType "1")
        // the dialog is the screen width minus 100 by the height minus 350, so 1080×2340 gives
        // 980×1990. Otherwise it is the width minus 350 by the height minus 100.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width, height;
        if ("1".equals(GlobalState.showType)) {
            //竖屏
            width = DensityUtil.getScreenWidth(this) - 100;
            height = DensityUtil.getScreenHeight(this) - 350;
        } else {
            //横屏
            width = DensityUtil.getScreenWidth(this) - 350;
            height = DensityUtil.getScreenHeight(this) - 100;
        }
        agreementDialog = builder.style(R.style.Theme_AppCompat_Dialog).widthpx(width).heightpx(height).cancelTouchout(true).view(R.layout.agreement_dialog_layout).addViewOnclick(R.id.agreement_dialog_close_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("点击了用户协议关闭");
                agreementDialog.dismiss();
            }
        }).build();
        agreementDialog.show();
        // The views are looked up from the dialog after show(), and the close button's label is
        // set here as well as its click listener above.
        TextView titleTv = agreementDialog.findViewById(R.id.agreement_dialog_title_tv);
        TextView contentTv = agreementDialog.findViewById(R.id.agreement_dialog_content_tv);
        Button closeBtn = agreementDialog.findViewById(R.id.agreement_dialog_close_btn);
        // If the chosen bean has not arrived yet, title and body are empty. The body is the bean's
        // key rendered as HTML and scrolls inside its TextView through ScrollingMovementMethod.
        titleTv.setText(type.equals(userAgreementType) ? (userAgreement != null ? userAgreement.getValue() : "") : (privacyPolicy != null ? privacyPolicy.getValue() : ""));
        contentTv.setText(type.equals(userAgreementType) ? (userAgreement != null ? Html.fromHtml(userAgreement.getKey()) : "") : (privacyPolicy != null ? Html.fromHtml(privacyPolicy.getKey()) : ""));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCloseText() : "");
    }

    /**
     * 查询用户协议等信息
     */
    private void fetchAgreement() {
        // Same signed request pattern as the other fetches. Failures are only logged, leaving the
        // agreement dialogs empty until a later successful response.
        Map<String, String> params = CommonParams.getCommonParams();
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://platform.example/api/login/getAgreement");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseAgreement(response);
                }
            }
        });
    }

    /**
     * 用户名密码正常登录
     */
    private void login(final String username, final String pwd) {
        // Shows the progress bar and posts the trimmed account and password with a fixed loginType
        // value of "0" and the deviceId, signed the same way as the other requests.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", pwd);
        params.put("loginType", "0");
        params.put("deviceId", deviceId);
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://platform.example/api/login/login");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // The account name is stored only when the response has code 200. The stored
                // password is cleared after every response, success or not, while a network error
                // leaves both preferences unchanged.
                if (StringUtils.isCode200(response)) {
                    UPreferences.putString(JavaLoginActivity.this, "INGAME_USERNAME", username);
                }
                UPreferences.putString(JavaLoginActivity.this, "INGAME_PWD", "");
                handleLoginResponse(response);
            }
        });
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("btnList:" + loginButtons.size());
                loginButtonAdapter.setLoginButtons(loginButtons);
                break;
            case 3://登录成功
                ToastUtil.showToast(JavaLoginActivity.this, (String) msg.obj);
                finish();
                break;
            case 4://登录失败
                ToastUtil.showToast(JavaLoginActivity.this, (String) msg.obj);
                break;
            case 5://一些开关的设置
                // For register and forgot-password, "0" shows the view and any other value hides
                // it.
                if (registerSwitch.equals("0")) {
                    registerTv.setVisibility(View.VISIBLE);
                } else {
                    registerTv.setVisibility(View.GONE);
                }
                if (forgetPwdSwitch.equals("0")) {
                    forgetPwdTv.setVisibility(View.VISIBLE);
                } else {
                    forgetPwdTv.setVisibility(View.GONE);
                }
                // The checkbox and closing text appear when either document is enabled; the "and"
                // joiner appears only when both are, e.g. agreement "0" with privacy "1" shows the
                // checkbox and agreement link without the joiner. Enabled links are underlined.
                if (agreementSwitch.equals("0") || privacySwitch.equals("0")) {
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    endTv.setVisibility(View.VISIBLE);
                    endTv.setText(GlobalState.loginInfo.getEndText());
                }
                if (agreementSwitch.equals("0")) {
                    agreementTv.setVisibility(View.VISIBLE);
                    agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                if (privacySwitch.equals("0")) {
                    privacyPolicyTv.setVisibility(View.VISIBLE);
                    privacyPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                if (agreementSwitch.equals("0") && privacySwitch.equals("0")) {
                    andTextView.setVisibility(View.VISIBLE);
                    andTextView.setText(GlobalState.loginInfo.getAndText());
                }
                // "1" hides the password login button, leaving only the third-party buttons. No
                // branch here shows it again.
                if (ingameLoginSwitch.equals("1")) {
                    loginButton.setVisibility(View.GONE);
                }
                break;
            case 7:
                ToastUtil.showToast(JavaLoginActivity.this, GlobalState.loginInfo.getLoginFailText());
                break;
        }
    }

    /**
     * 加载第三方登录按钮
     */
    private void fetchLoginButtons() {
        // The progress bar is shown while loading. A null or empty list, or a parse error, is
        // routed through onError, which logs it and hides the bar. A successful list is appended
        // to loginButtons before message 1 lets the adapter display it.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://platform.example/api/sdk/getLoginBtn");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // An empty body does nothing further; the progress bar has already been hidden
                // above.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        List<BindTypeBean> btnList = parseLoginButtons(response);
                        if (btnList != null && btnList.size() > 0) {
                            loginButtons.addAll(btnList);
                            handler.sendEmptyMessage(1);
                        } else {
                            onError(null, new Exception(), 0);
                        }
                    } catch (JSONException e) {
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 第三方登录
     */
    private void openIdLogin(final String target, final String uid, final String nickname, String email, final String icon, final String gender, final String bindtype) {
        // Sends the third-party identity with uid doubling as token, plus nickname, email, icon,
        // gender, bindtype and deviceId, signed like the other requests. Network errors report
        // onFail and post 7. Every response, including failed ones, goes to handleLoginResponse.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("target", target);
        params.put("uid", uid);
        params.put("token", uid);
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindtype);
        params.put("deviceId", deviceId);
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        LogUtils.d("target:" + target + ",token:" + uid + ",nickname:" + nickname + ",email:" + email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindtype);
        PostFormBuilder builder = OkHttpUtils.post().url("https://platform.example/api/login/openidLogin");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                handler.sendEmptyMessage(7);

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // For Twitter, the login type is saved to preferences on any response before it is
                // parsed, whether or not the server accepted the login.
                if (target.equals("twitter")) {
                    LogUtils.d("twitter登录成功 存用户信息");
                    UPreferences.putString(JavaLoginActivity.this, "OPEN_ID_LOGIN_TYPE", "twitter");
                }
                handleLoginResponse(response);
            }
        });
    }


}
