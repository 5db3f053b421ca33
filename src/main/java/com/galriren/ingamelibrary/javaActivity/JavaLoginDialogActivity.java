/*
 * Runs the account login and registration dialog. onCreate binds both panels, filling their texts
 * from GlobalState.loginInfo, then sends up to five signed form POSTs for the login buttons,
 * agreement texts, page switches, email/phone switches and free-login config. Each parser stores
 * its fields, and most then post a what code so dispatchMessage can change the UI. Password,
 * registration, visitor, Huawei, Google and Twitter logins all end in handleLoginResult. It tells
 * OnLoginListener, saves the token and user id, and posts LOGIN_SUCCESS, which closes the
 * activity. The loginType field must be set before each attempt, because it decides whether a new
 * user is reported and with what sourceType.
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
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.BindTypeBean;
import com.galriren.ingamelibrary.bean.KeyValueBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.google.GoogleSignInHelper;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginButtonAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.CheckUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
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

/**
 * One onClick serves the two tabs, forgot password, the login button, both agreement links and
 * both register buttons, and it chooses the action by view id.
 */
public class JavaLoginDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key for the last username that logged in with code 200. initLoginViews reads it
     * back into the username field.
     */
    private static final String INGAME_USERNAME = "INGAME_USERNAME";
    /**
     * Preference key for a password. login writes an empty string here after every server
     * response, and initLoginViews only prefills the field when the stored text is non-empty.
     */
    private static final String INGAME_PWD = "INGAME_PWD";
    /**
     * Written with "twitter" by openIdLogin whenever the twitter target gets any response, before
     * the code is checked.
     */
    private static final String OPEN_ID_LOGIN_TYPE = "OPEN_ID_LOGIN_TYPE";
    /**
     * Holds the token from the latest code-200 login. It is written after the listener's onSuccess
     * has run.
     */
    private static final String TOKEN = "TOKEN";
    /**
     * Taken once in onCreate from IngameSdkManager and may be null, so every call on it is
     * guarded.
     */
    private OnLoginListener loginListener;//登录接口回调
    private TextView loginTab, registerTab, forgetPwdTv, userAgreementTv, privacyPolicyTv, endTv, andTipTv;
    private Button loginBtn;
    private RelativeLayout loginLayout, registerLayout;
    private ProgressBar progressBar;
    /**
     * Filled from the getLoginBtn response and handed to the adapter as the same list, so an
     * adapter position indexes it directly. Entries are only ever appended.
     */
    private List<BindTypeBean> loginButtons = new ArrayList<>();
    private RecyclerView loginButtonList;
    private LoginButtonAdapter loginButtonAdapter;
    private EditText usernameEdt, passwordEdt;
    /**
     * key holds the HTML content and value holds the title, as parseAgreement fills them. Both
     * stay null until the getAgreement response arrives, and the dialog shows empty text until
     * then.
     */
    private KeyValueBean userAgreement, privacyPolicy;
    private CustomDialog agreementDialog;
    /**
     * Codes passed to showAgreementDialog. Only userAgreementType is compared there; any other
     * value shows the privacy policy.
     */
    private String userAgreementType = "1", privacyPolicyType = "2";
    /**
     * Updated only by the checkbox listener. It is read only while the checkbox is visible, so a
     * hidden box never blocks a login.
     */
    private String agreementState = "1";//1为用户选中勾选，2为未选中勾选
    private CheckBox agreementCheckBox;
    /**
     * Server flags set by parseLoginPageSwitch, null before then. "0" shows the matching view; for
     * ingameLoginSwitch, "1" hides the password login button.
     */
    private String registerSwitch, forgetSwitch, userAgreementSwitch, privacyPolicySwitch, ingameLoginSwitch;

    //注册相关
    private EditText registerIdEdt, registerPwdEdt, registerConfirmPwdEdt, registerEmailEdt, registerPhoneEdt;
    private TextView registerHintTv;
    private Button registerConfirmBtn, registerTestBtn;
    /**
     * Trimmed copies made by validateRegisterInput. register sends them, and
     * handleRegisterResponse reuses the username and password to log in right after a successful
     * registration.
     */
    private String registerUsername, registerPassword, registerConfirmPassword, registerEmail, registerPhone;
    /**
     * Null until parseEmailPhoneSwitch succeeds. Only "0" makes the matching register field
     * visible.
     */
    private String emailSwitch, phoneSwitch;//注册邮箱 手机

    private CheckBox sevenDayCheckBox;
    private TextView sevenDayTv;
    /**
     * sevenDayCount is the daysnum text from the server. handleLoginResult turns it into an expiry
     * time with Integer.parseInt.
     */
    private String sevenDayCount, sevenDaySwitch;//0免登陆 1禁止免登陆

    /**
     * Created lazily in onResume and kept for the activity's life. onActivityResult passes request
     * code 140 to it, and setupTwitterLogin installs its callback.
     */
    private TwitterLoginUtils twitterLoginUtils;//twitter登录工具类

    /**
     * Set just before each attempt to "ingame", "huawei", "visitor", "twitter" or "google".
     * handleLoginResult reads it to decide whether to report a new user and which sourceType to
     * send.
     */
    private String loginType;//登录类型
    /**
     * Message what codes shared by the response parsers and dispatchMessage. Literal codes used
     * elsewhere are 1 (buttons loaded), 6 and 9 (page switch and email/phone switch not 200, which
     * reach the default branch), 10 (register failure text) and 12 (free-login config).
     */
    private static final int LOGIN_PAGE_SWITCH = 5;
    private static final int EMAIL_PHONE_SWITCH = 8;
    private static final int LOGIN_SUCCESS = 3;
    private static final int REGISTER_SUCCESS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in a fixed order: the layout, then the views, then the requests. Response
        // callbacks write into these view fields through dispatchMessage, so binding must come
        // first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_login_dialog);
        progressBar = findViewById(R.id.progress_bar);
        // Read once here, so a listener set on the manager after this activity is created is not
        // seen by it.
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();
        // The login panel is visible at start, and its tab gets the highlight colour; the register
        // panel is only shown by onClick.
        initLoginViews();
        initRegisterViews();


        // Only this request shows the progress bar, and both of its callbacks hide it again. The
        // four requests below run without an indicator.
        requestLoginButtons();
        requestAgreement();

        // These results only change view visibility or text, so their responses may arrive in any
        // order without depending on each other.
        requestLoginPageSwitch();
        requestEmailPhoneSwitch();
        // Does nothing when GlobalState.regionId is empty. The free-login checkbox and its text
        // then keep the visibility set in the layout.
        requestFreeLoginConfig();

    }

    private void initRegisterViews() {
        //注册界面控件
        registerHintTv = findViewById(R.id.j_ld_register_hint_tv);
        registerIdEdt = findViewById(R.id.j_ld_register_id_edt);
        registerPwdEdt = findViewById(R.id.j_ld_register_pwd_edt);
        registerConfirmPwdEdt = findViewById(R.id.j_ld_register_confirm_pwd_edt);
        registerEmailEdt = findViewById(R.id.j_ld_register_email_edt);
        registerPhoneEdt = findViewById(R.id.j_ld_register_phone_edt);
        registerConfirmBtn = findViewById(R.id.j_ld_register_confirm_btn);
        registerTestBtn = findViewById(R.id.j_ld_register_test_btn);
        LogUtils.d("isLuckGame:" + GlobalState.isLuckGame + "testUserSwitch:" + GlobalState.testUserSwitch);
        // The test register button appears only when isLuckGame and testUserSwitch both equal "0".
        // Otherwise it is removed, and the confirm button is pinned to the bottom of its parent to
        // take its place.
        if (GlobalState.isLuckGame.equals("0") && GlobalState.testUserSwitch.equals("0")) {
            //内测测试用户 显示测试注册按钮
            registerTestBtn.setVisibility(View.VISIBLE);
        } else {
            registerTestBtn.setVisibility(View.GONE);
            // The cast needs the confirm button's parent to be a RelativeLayout, because addRule
            // is a RelativeLayout.LayoutParams method. setLayoutParams applies the changed rule.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) registerConfirmBtn.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            registerConfirmBtn.setLayoutParams(layoutParams);
        }

        // Every hint and label falls back to an empty string when loginInfo is null, so the panel
        // can be built before the localized texts are loaded.
        registerIdEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getUsernameHint() : "");
        registerPwdEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPasswordHint() : "");
        registerConfirmPwdEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmPasswordHint() : "");
        registerEmailEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
        registerPhoneEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
        registerConfirmBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRegisterText() : "");
        registerTestBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRegisterTestText() : "");
        //注册 确认
        registerConfirmBtn.setOnClickListener(this);

        //注册 测试
        registerTestBtn.setOnClickListener(this);
    }

    //请求是否允许使用登录 注册 忘记密码 查看用户协议 隐私政策
    private void requestLoginPageSwitch() {
        // The sign covers only the common params, and checkParamToken is added after signing, so
        // the token never signs itself. Every request in this class follows this same order.
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/Sdk/getLoginPageSwitch";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        // On a network error the switches stay null and LOGIN_PAGE_SWITCH is never posted, so the
        // register tab, forgot-password link and agreement views keep their layout visibility.
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("GET_LOGIN_PAGE_SWITCH e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("GET_LOGIN_PAGE_SWITCH response :" + response);
                // An empty body is ignored. Anything else goes to parseLoginPageSwitch, which
                // catches its own JSON errors.
                if (!StringUtils.isEmpty(response)) {
                    parseLoginPageSwitch(response);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created only once, so later resumes keep the instance that setupTwitterLogin has already
        // given its callback to.
        if (twitterLoginUtils == null) {
            twitterLoginUtils = new TwitterLoginUtils(this);
        }
    }

    //请求免登陆配置信息
    private void requestFreeLoginConfig() {
        if (StringUtils.isNotEmpty(GlobalState.regionId)) {
            Map<String, String> params = CommonParams.getCommonParams();
            // The region is sent as areaId and is part of the signed params.
            params.put("areaId", GlobalState.regionId);
            String sign = SignUtils.sign(params);
            params.put("checkParamToken", sign);
            String url = "https://login-api.example/api/sdk/getFreeLoginConfig";
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
            postFormBuilder.params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("GET_FREE_LOGIN_CONFIG e :" + e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.d("GET_FREE_LOGIN_CONFIG response :" + response);
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            // parseFreeLoginConfig lets its JSONException escape, and it is caught
                            // here, so a bad body only prints a stack trace and posts no message.
                            parseFreeLoginConfig(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            LogUtils.d("UConstant.areaId为空----------");
        }

    }

    private void parseFreeLoginConfig(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        // Only code "200" stores the values. Any other code leaves sevenDayCount and
        // sevenDaySwitch null and posts nothing.
        if ("200".equals(code)) {
            // getJSONObject throws when data is missing, and that reaches the caller's catch
            // before anything is stored.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            sevenDayCount = StringUtils.tryGetString(dataJson, "daysnum", "");
            sevenDaySwitch = StringUtils.tryGetString(dataJson, "switch", "");
            // Message 12 makes dispatchMessage show the checkbox and day text when switch is "0"
            // and hide both otherwise.
            handler.sendEmptyMessage(12);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab cases only swap which panel is visible and recolour both tabs. Text typed in
        // either panel is kept.
        if (v.getId() == R.id.j_login_dialog_login_tv) {
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            loginTab.setTextColor(getResources().getColor(R.color.color_0CBCED));
            registerTab.setTextColor(getResources().getColor(R.color.text_content));
        } else if (v.getId() == R.id.j_login_dialog_register_tv) {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            registerTab.setTextColor(getResources().getColor(R.color.color_0CBCED));
            loginTab.setTextColor(getResources().getColor(R.color.text_content));
        } else if (v.getId() == R.id.j_login_dialog_forget_pwd_tv) {
            // Opens the forgot-password screen on top, and this dialog stays open under it.
            startActivity(new Intent(JavaLoginDialogActivity.this, JavaForgetPwdActivity.class));
        } else if (v.getId() == R.id.j_login_dialog_login_btn) {
            //账号密码登录
            if (agreementCheckBox.getVisibility() == View.VISIBLE) {
                // "2" means the box is unchecked, so only the required-agreement toast is shown
                // and no request is sent.
                if (agreementState.equals("2")) {
                    //未选中选择框 提示需要选中的文字
                    ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getAgreementRequiredMsg());
                } else {
                    //选中
                    String username = usernameEdt.getText().toString().trim();
                    String pwd = passwordEdt.getText().toString().trim();
                    // loginType is set before login so that handleLoginResult skips the new-user
                    // report for password logins, which report through REGISTER_SUCCESS instead.
                    loginType = "ingame";
                    login(username, pwd);
                }
            } else {
                //用户协议不可见时，直接登录

                String username = usernameEdt.getText().toString().trim();
                String pwd = passwordEdt.getText().toString().trim();
                loginType = "ingame";
                login(username, pwd);
            }
        } else if (v.getId() == R.id.j_login_dialog_agreement_tv) {
            // Both links open the same dialog builder, and the type string chooses which stored
            // bean is shown.
            showAgreementDialog(userAgreementType);
        } else if (v.getId() == R.id.j_login_dialog_privacy_policy_tv) {
            showAgreementDialog(privacyPolicyType);
        } else if (v.getId() == R.id.j_ld_register_confirm_btn) {
            //注册
            if (validateRegisterInput()) {
                register(registerUsername, registerPassword, registerConfirmPassword, registerEmail, registerPhone, "0");
            }

        } else if (v.getId() == R.id.j_ld_register_test_btn) {
            //测试
            if (validateRegisterInput()) {
                // testUser "1" marks the account as a test registration. This button is visible
                // only under the flags checked in initRegisterViews.
                register(registerUsername, registerPassword, registerConfirmPassword, registerEmail, registerPhone, "1");
            }

        }
    }

    private void register(String username, String password, String confirmPassword, String email, String phone, String testUser) {
        // The progress bar is hidden in both callbacks before anything else happens, so it never
        // stays up after a reply or an error.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        params.put("deviceId", deviceId);
        // Email and phone are sent even when empty, because validation only checks their format
        // when they are non-empty.
        params.put("testUser", testUser);//0普通注册 1 测试
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/login/register";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only logs and hides the progress bar; no toast or listener
                // call follows.
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // handleRegisterResponse catches JSON errors, so a body that is not JSON only
                // prints a stack trace.
                handleRegisterResponse(response);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. The
     * order is: username, password and confirmation present; password length through
     * isLength6To20; both passwords equal; then email and phone formats, each only when non-empty.
     * For example, an empty confirmation is reported before a mismatch is ever checked.
     */
    private boolean validateRegisterInput() {
        // The fields are stored before any check, so they hold the latest input even when
        // validation then fails.
        registerUsername = registerIdEdt.getText().toString().trim();
        registerPassword = registerPwdEdt.getText().toString().trim();
        registerConfirmPassword = registerConfirmPwdEdt.getText().toString().trim();
        registerEmail = registerEmailEdt.getText().toString().trim();
        registerPhone = registerPhoneEdt.getText().toString().trim();
        if (StringUtils.isEmpty(registerUsername)) {
            ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getUsernameEmptyMsg());
            return false;
        }
        if (StringUtils.isEmpty(registerPassword)) {
            ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getPasswordEmptyMsg());
            return false;
        }
        if (StringUtils.isEmpty(registerConfirmPassword)) {
            ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getConfirmPasswordEmptyMsg());
            return false;
        }
        if (!StringUtils.isLength6To20(registerPassword)) {
            ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getPasswordLengthMsg());
            return false;
        }
        if (!registerPassword.equals(registerConfirmPassword)) {
            ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getPasswordMismatchMsg());
            return false;
        }
        if (!StringUtils.isEmpty(registerEmail)) {
            if (!CheckUtils.checkEmail(registerEmail)) {
                ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getEmailInvalidMsg());
                return false;
            }
        }
        if (!StringUtils.isEmpty(registerPhone)) {
            // A phone number passes if either CheckUtils check accepts it, and fails only when
            // both reject it.
            if (!CheckUtils.isMobileNumNew(registerPhone) && !CheckUtils.isMobileNumJapan(registerPhone)) {
                ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getPhoneInvalidMsg());
                return false;
            }
        }
        return true;
    }

    private void handleRegisterResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // On code "200" REGISTER_SUCCESS is posted for the behavior report, then login runs at
            // once with the same credentials. loginType is not changed here and keeps the value of
            // the last attempt.
            if (code.equals("200")) {
                handler.sendEmptyMessage(REGISTER_SUCCESS);
                login(registerUsername, registerPassword);//登录
            } else {
                // Any other code sends the server's msg as what 10, which dispatchMessage shows as
                // a toast.
                Message message = Message.obtain();
                message.what = 10;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showAgreementDialog(String type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(JavaLoginDialogActivity.this);
        int width = 0;
        int height = 0;
        // Size depends on showType: "1" takes 100 off the screen width and 350 off the height, and
        // any other value does the reverse. For example, a 1080 by 2340 screen with "1" gives a
        // 980 by 1990 dialog.
        if ("1".equals(GlobalState.showType)) {
            width = DensityUtil.getScreenWidth(JavaLoginDialogActivity.this) - 100;
            height = DensityUtil.getScreenHeight(JavaLoginDialogActivity.this) - 350;
        } else {
            width = DensityUtil.getScreenWidth(JavaLoginDialogActivity.this) - 350;
            height = DensityUtil.getScreenHeight(JavaLoginDialogActivity.this) - 100;
        }

        //设置弹出框
        agreementDialog = builder.style(R.style.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(R.layout.agreement_dialog_layout)
                .addViewOnclick(R.id.agreement_dialog_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("点击了用户协议关闭");
                        agreementDialog.dismiss();
                    }
                })
                .build();
        // Title, body and close text are filled after show(), so the dialog opens with the
        // layout's texts and they change right after.
        agreementDialog.show();
        TextView titleTv = agreementDialog.findViewById(R.id.agreement_dialog_title_tv);
        TextView contentTv = agreementDialog.findViewById(R.id.agreement_dialog_content_tv);
        Button closeBtn = agreementDialog.findViewById(R.id.agreement_dialog_close_btn);

        // Any type other than userAgreementType shows the privacy policy bean.
        if (type.equals(userAgreementType)) {
            titleTv.setText(userAgreement != null ? userAgreement.getValue() : "");
        } else {
            titleTv.setText(privacyPolicy != null ? privacyPolicy.getValue() : "");
        }

        if (type.equals(userAgreementType)) {
            // The bean's key holds the HTML content (see parseAgreement), so it goes through
            // Html.fromHtml, while the title is shown as plain text.
            contentTv.setText(userAgreement != null ? Html.fromHtml(userAgreement.getKey()) : "");
        } else {
            contentTv.setText(privacyPolicy != null ? Html.fromHtml(privacyPolicy.getKey()) : "");
        }
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());//字滚动
        // The close label falls back to empty text when loginInfo is null.
        closeBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCloseText() : "");
    }


    //请求授权登录按钮列表
    private void requestLoginButtons() {
        // Both callbacks hide the progress bar again, including the failure paths routed through
        // onError below.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/sdk/getLoginBtn";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("GET_LOGIN_BTN e :" + e.toString());
                hideProgressBarClearFlags(progressBar);

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("GET_LOGIN_BTN response :" + response);
                hideProgressBarClearFlags(progressBar);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        List<BindTypeBean> btnList = parseLoginButtons(response);
                        // A null list (code other than "200") and an empty list are both sent to
                        // onError, which only logs and hides the progress bar, so the button area
                        // stays empty.
                        if (btnList != null && btnList.size() > 0) {
                            // New buttons are appended, and what 1 tells dispatchMessage to choose
                            // the layout manager and refresh the adapter.
                            loginButtons.addAll(btnList);
                            handler.sendEmptyMessage(1);
                        } else {
                            // onError is called here with a null Call and a blank exception; its
                            // body only reads e.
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


    private void requestEmailPhoneSwitch() {
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/Sdk/emailPhoneSwitch";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        // On error emailSwitch and phoneSwitch stay null and EMAIL_PHONE_SWITCH is never posted,
        // so both register fields keep their layout visibility.
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("EMAIL_PHONE_SWITCH e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("EMAIL_PHONE_SWITCH response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseEmailPhoneSwitch(response);
                }
            }
        });
    }


    private void requestAgreement() {
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/login/getAgreement";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        // The result is only stored in userAgreement and privacyPolicy. Nothing is posted to the
        // handler, and the beans are read when a dialog opens.
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("GET_AGREEMENT e :" + e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("GET_AGREEMENT response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseAgreement(response);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 comes from startHuaweiSignIn, 1002 from
        // GoogleSignInHelper.startSignIn, and 140 is passed to the Twitter helper.
        if (requestCode == 1001) {
            //华为登录授权 回调
            //获取授权登陆结果，即AuthAccount对象
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign in succeeded
                AuthAccount authAccount = authAccountTask.getResult();

                // Missing fields become empty strings. A gender of -1 is sent as empty, and any
                // other value as its decimal text.
                String displayName = StringUtils.isEmpty(authAccount.getDisplayName()) ? "" : authAccount.getDisplayName();
                String email = StringUtils.isEmpty(authAccount.getEmail()) ? "" : authAccount.getEmail();
                String gender = authAccount.getGender() == -1 ? "" : String.valueOf(authAccount.getGender());
                String openid = StringUtils.isEmpty(authAccount.getOpenId()) ? "" : authAccount.getOpenId();

                LogUtils.d("displayName:" + displayName + ",email:" + email + ",gender:" + gender + ",openId:" + openid);
                // The openid goes to openIdLogin as the token, which that method also sends as
                // uid. icon is empty and bindtype is "1".
                openIdLogin("huawei", openid, displayName, email, "", gender, "1");
            } else {
                // The sign in failed
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                // Only the generic failure toast is shown; loginListener is not told on this path.
                handler.sendEmptyMessage(LOGIN_FAIL);
            }

        } else if (requestCode == 1002) {
            LogUtils.d("谷歌授权回调");
            // The helper gets both the actual request code and the expected 1002. On success the
            // account id is used as the openid token, with the name as nickname.
            GoogleSignInHelper.handleActivityResult(requestCode, data, 1002, new GoogleSignInHelper.SignInCallback() {
                @Override
                public void onSignInSuccess(String id, String name, String email) {
                    LogUtils.d("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + id);
                    openIdLogin("google", id, name, email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    LogUtils.d("谷歌授权失败");
                    handler.sendEmptyMessage(LOGIN_FAIL);
                }
            });
        } else if (requestCode == 140) {
            LogUtils.d("twitter登录 -- step6");
            if (twitterLoginUtils != null) {
                twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setupTwitterLogin() {
        LogUtils.d("twitter登录 -- step1");
        // Does nothing when onResume has not yet created the helper.
        if (twitterLoginUtils != null) {
            twitterLoginUtils.setOnLoginByTwitterClick(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    LogUtils.d("twitter登录 -- step2");
                    final TwitterSession session = result.data;
                    final String userName = session.getUserName();
                    // The numeric user id is sent as decimal text in place of an openid token, and
                    // the Twitter username becomes the nickname.
                    final long userId = session.getUserId();
                    LogUtils.d("twitter登录 -- userName:" + userName + ",userId:" + userId);
                    openIdLogin("twitter", String.valueOf(userId), userName, "", "", "", "1");


                }

                @Override
                public void failure(TwitterException exception) {
                    LogUtils.d("twitter登录 -- failure step5");
                    // The failure path shows the generic toast and does not call loginListener.
                    handler.sendEmptyMessage(LOGIN_FAIL);
                }
            });
        }
    }

    //游客登录
    private void visitorLogin() {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        // Only the device id is added to the common params; no credentials are sent.
        params.put("deviceId", deviceId);
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/login/visitorLogin";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                // A network failure tells the listener with an empty code and the exception text,
                // then posts LOGIN_FAIL for the toast.
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                handler.sendEmptyMessage(LOGIN_FAIL);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // handleLoginResult reads loginType "visitor", so a new visitor is reported with
                // sourceType "visitor".
                handleLoginResult(response);
            }
        });

    }

    private void startHuaweiSignIn() {
        // Asks for an authorization code on top of the default auth params. The result returns to
        // onActivityResult with request code 1001.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        AccountAuthService authService = AccountAuthManager.getService(this, authParams);
        startActivityForResult(authService.getSignInIntent(), 1001);
    }

    private void parseEmailPhoneSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // A code other than "200" posts what 9, which reaches dispatchMessage's default branch
            // and changes nothing.
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // A missing data key throws JSONException from getJSONObject, caught below, so no
                // message is posted then.
                if (dataObject != null) {
                    emailSwitch = StringUtils.tryGetString(dataObject, "email", "");
                    phoneSwitch = StringUtils.tryGetString(dataObject, "phone", "");
                    handler.sendEmptyMessage(EMAIL_PHONE_SWITCH);
                }
            } else {
                handler.sendEmptyMessage(9);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void parseLoginPageSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    registerSwitch = StringUtils.tryGetString(dataObject, "register", "");
                    forgetSwitch = StringUtils.tryGetString(dataObject, "forget", "");
                    userAgreementSwitch = StringUtils.tryGetString(dataObject, "useragreement", "");
                    privacyPolicySwitch = StringUtils.tryGetString(dataObject, "privacypolicy", "");
                    // All five flags are read with empty defaults, so after this dispatchMessage
                    // sees empty strings, not nulls. An empty flag counts as not "0".
                    ingameLoginSwitch = StringUtils.tryGetString(dataObject, "ingameLogin", "");
                    handler.sendEmptyMessage(LOGIN_PAGE_SWITCH);
                }
            } else {
                // What 6 has no case in dispatchMessage, so a refused reply leaves the page as
                // laid out.
                handler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseAgreement(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    // Both sub-objects are needed: getJSONObject throws if useragreement is
                    // missing, and then privacypolicy is never read either.
                    JSONObject userAgreementJson = dataObject.getJSONObject("useragreement");
                    if (userAgreementJson != null) {
                        userAgreement = new KeyValueBean();
                        userAgreement.setId(StringUtils.tryGetString(userAgreementJson, "id", ""));
                        userAgreement.setGameId(StringUtils.tryGetString(userAgreementJson, "gameid", ""));
                        userAgreement.setType(StringUtils.tryGetString(userAgreementJson, "type", ""));
                        userAgreement.setIsUse(StringUtils.tryGetString(userAgreementJson, "is_use", ""));
                        // content is stored as the key and title as the value, and
                        // showAgreementDialog reads them with that same mapping.
                        userAgreement.setKey(StringUtils.tryGetString(userAgreementJson, "content", ""));
                        userAgreement.setValue(StringUtils.tryGetString(userAgreementJson, "title", ""));
                        userAgreement.setAgreementType(StringUtils.tryGetString(userAgreementJson, "agreementtype", ""));
                    }
                    JSONObject privacyPolicyJson = dataObject.getJSONObject("privacypolicy");
                    if (privacyPolicyJson != null) {
                        privacyPolicy = new KeyValueBean();
                        privacyPolicy.setId(StringUtils.tryGetString(privacyPolicyJson, "id", ""));
                        privacyPolicy.setGameId(StringUtils.tryGetString(privacyPolicyJson, "gameid", ""));
                        privacyPolicy.setType(StringUtils.tryGetString(privacyPolicyJson, "type", ""));
                        privacyPolicy.setIsUse(StringUtils.tryGetString(privacyPolicyJson, "is_use", ""));
                        privacyPolicy.setKey(StringUtils.tryGetString(privacyPolicyJson, "content", ""));
                        privacyPolicy.setValue(StringUtils.tryGetString(privacyPolicyJson, "title", ""));
                        privacyPolicy.setAgreementType(StringUtils.tryGetString(privacyPolicyJson, "agreementtype", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLoginViews() {
        RelativeLayout rootView = findViewById(R.id.j_login_dialog_root_rl);
        loginTab = findViewById(R.id.j_login_dialog_login_tv);
        registerTab = findViewById(R.id.j_login_dialog_register_tv);
        loginLayout = findViewById(R.id.j_login_dialog_login_rl);
        registerLayout = findViewById(R.id.j_login_dialog_register_rl);
        RelativeLayout rl7AndForgetPwd = findViewById(R.id.j_login_dialog_7_and_forget_rl);
        forgetPwdTv = findViewById(R.id.j_login_dialog_forget_pwd_tv);
        userAgreementTv = findViewById(R.id.j_login_dialog_agreement_tv);
        andTipTv = findViewById(R.id.j_login_dialog_and_01);
        privacyPolicyTv = findViewById(R.id.j_login_dialog_privacy_policy_tv);
        endTv = findViewById(R.id.j_login_dialog_end_tv);
        //控件初始化
        usernameEdt = findViewById(R.id.j_login_dialog_id_edt);
        passwordEdt = findViewById(R.id.j_login_dialog_pwd_edt);
        loginBtn = findViewById(R.id.j_login_dialog_login_btn);
        sevenDayCheckBox = findViewById(R.id.j_login_dialog_7_cbx);
        sevenDayTv = findViewById(R.id.j_login_dialog_7_tv);
        agreementCheckBox = findViewById(R.id.j_login_dialog_cbox);
        LinearLayout agreementLinearLayout = findViewById(R.id.j_login_dialog_agreement_ll);
        TextView otherLoginTv = findViewById(R.id.j_login_other_tv);
        //授权登录按钮列表初始化
        loginButtonList = findViewById(R.id.j_login_dialog_recyclerview);
        // showType "2" scales the root by 0.5 and 0.75 and lists the buttons in one horizontal
        // row. Any other value scales by 0.8 and 0.62 and uses a 5-column grid.
        if (("2").equals(GlobalState.showType)) {
            scaleViewSize(rootView, 0.5f, 0.75f);
            //横向
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            loginButtonList.setLayoutManager(linearLayoutManager);
        } else {
            scaleViewSize(rootView, 0.8f, 0.62f);
            //竖向
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
            loginButtonList.setLayoutManager(gridLayoutManager);
        }

        loginTab.setTextColor(getResources().getColor(R.color.color_0CBCED));
        // Both the tab and the button show loginInfo's login text, and each falls back to empty
        // when loginInfo is null.
        loginTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginText() : "");
        registerTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRegisterText() : "");
        forgetPwdTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getForgetPwdText() : "");
        usernameEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getUsernameHint() : "");
        passwordEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPasswordHint() : "");
        loginBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginText() : "");
        userAgreementTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getUserAgreementText() : "");
        privacyPolicyTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPrivacyPolicyText() : "");
        otherLoginTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getOtherLoginText() : "");

        // The prefill uses the stored username and password, and a field is only filled when its
        // stored value is non-empty.
        String username = UPreferences.getString(this, INGAME_USERNAME, "");
        String pwd = UPreferences.getString(this, INGAME_PWD, "");
        if (!StringUtils.isEmpty(username)) {
            usernameEdt.setText(username);
        }
        if (!StringUtils.isEmpty(pwd)) {
            passwordEdt.setText(pwd);
        }


        //控件事件监听


        //点击登录
        loginTab.setOnClickListener(this);

        //点击注册
        registerTab.setOnClickListener(this);

        //点击忘记密码
        forgetPwdTv.setOnClickListener(this);

        //点击登录按钮
        loginBtn.setOnClickListener(this);

        //点击用户协议
        userAgreementTv.setOnClickListener(this);

        //点击隐私政策
        privacyPolicyTv.setOnClickListener(this);

        //用户协议选择框点击事件
        agreementCheckBox.setChecked(true);
        // The box is checked first to match agreementState "1", and the listener is attached
        // afterwards, so that first setChecked call does not run it.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementState = "1";
                } else {
                    agreementState = "2";
                }
            }
        });


        loginButtonAdapter = new LoginButtonAdapter(this);
        // A click maps the tapped button's type to a flow: "9" is Huawei, "5" visitor, "3" Twitter
        // and "7" Google. Any other type does nothing. The position indexes loginButtons, the list
        // the adapter was given.
        loginButtonAdapter.setOnItemClickListener(new OnItemClickListener() {
            //授权登录按钮列表点击
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("点击了第" + position + "项");

                // The same check as the password login: while the checkbox is visible and
                // unchecked, only a toast is shown.
                if (agreementCheckBox.getVisibility() == View.VISIBLE){
                    //要求勾选协议的时候
                    if (agreementState.equals("2")) {
                        //未选中选择框 提示需要选中的文字
                        ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getAgreementRequiredMsg());
                    } else {
                        //选中
                        if (loginButtons.get(position).getType().equals("9")) {
                            //华为登录
                            LogUtils.d("选择了华为登录");
                            // loginType is set before the sign-in starts, so the new-user report
                            // in handleLoginResult sends sourceType "huawei".
                            loginType = "huawei";
                            startHuaweiSignIn();
                        } else if (loginButtons.get(position).getType().equals("5")) {
                            //游客登录
                            LogUtils.d("选择了游客登录");
                            loginType = "visitor";
                            visitorLogin();
                        } else if (loginButtons.get(position).getType().equals("3")) {
                            LogUtils.d("选择了twitter登录");
                            loginType = "twitter";
                            // For Twitter this only installs the callback on the helper created in
                            // onResume.
                            setupTwitterLogin();
                        } else if (loginButtons.get(position).getType().equals("7")) {
                            LogUtils.d("选择了google登录");
                            loginType = "google";
                            // The Google result comes back through onActivityResult with request
                            // code 1002.
                            GoogleSignInHelper.startSignIn(JavaLoginDialogActivity.this, 1002);
                        }
                    }

                } else {
                    //不要求勾选协议的时候
                    if (loginButtons.get(position).getType().equals("9")) {
                        //华为登录
                        LogUtils.d("选择了华为登录");
                        // Same four cases as above, run without the agreement check because the
                        // checkbox is not visible.
                        loginType = "huawei";
                        startHuaweiSignIn();

                    } else if (loginButtons.get(position).getType().equals("5")) {
                        //游客登录
                        LogUtils.d("选择了游客登录");
                        loginType = "visitor";
                        visitorLogin();
                    } else if (loginButtons.get(position).getType().equals("3")) {
                        LogUtils.d("选择了twitter登录");
                        loginType = "twitter";
                        setupTwitterLogin();
                    } else if (loginButtons.get(position).getType().equals("7")) {
                        LogUtils.d("选择了google登录");
                        loginType = "google";
                        GoogleSignInHelper.startSignIn(JavaLoginDialogActivity.this, 1002);
                    }
                }

            }
        });
        loginButtonList.setAdapter(loginButtonAdapter);


    }

    /**
     * Returns null for a code other than "200" and an empty list for an empty data array, and the
     * caller treats both as failure. Being synchronized, it locks the activity instance while
     * parsing.
     */
    synchronized List<BindTypeBean> parseLoginButtons(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            List<BindTypeBean> btnList = new ArrayList<>();
            JSONArray dataJson = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject obj = dataJson.getJSONObject(i);
                String url = StringUtils.tryGetString(obj, "url", "");//其他登录图标
                String type = StringUtils.tryGetString(obj, "type", "");
                String jumpUrl = StringUtils.tryGetString(obj, "jumpurl", "");
                BindTypeBean bindTypeBean = new BindTypeBean();
                // The icon address is a fixed host followed by whatever StringUtils.subUrl returns
                // for the server's url value.
                bindTypeBean.setUrl("https://login-api.example/" + StringUtils.subUrl(url));
                bindTypeBean.setType(type);
                bindTypeBean.setJumpUrl(jumpUrl);
                btnList.add(bindTypeBean);
            }
            return btnList;
        }
        return null;
    }

    /**
     * LOGIN_REFUSED shows the server's msg, and LOGIN_FAIL shows loginInfo's generic fail text.
     */
    private static final int LOGIN_REFUSED = 4;
    private static final int LOGIN_FAIL = 7;

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Shows the server message and closes the activity. This is the only place the
            // activity finishes itself.
            case LOGIN_SUCCESS:
                ToastUtil.showToast(JavaLoginDialogActivity.this, (String) msg.obj);
                finish();
                break;
            case 1:
                //请求授权登录按钮成功
                LogUtils.d("btnList:" + loginButtons.size());
                // With 5 or fewer buttons the list becomes one horizontal row whatever the
                // showType. For example, 4 buttons make a row, while 6 buttons in the 5-column
                // grid wrap one onto a second row.
                if (loginButtons.size() <= 5) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    loginButtonList.setLayoutManager(linearLayoutManager);
                }
                // The adapter gets the same list object that click handling indexes into.
                loginButtonAdapter.setLoginButtons(loginButtons);
                break;

            case LOGIN_PAGE_SWITCH:
                //请求是否允许使用登录 注册 忘记密码 查看用户协议 隐私政策
                if (registerSwitch.equals("0")) {
                    registerTab.setVisibility(View.VISIBLE);
                } else {
                    registerTab.setVisibility(View.GONE);
                }
                if (forgetSwitch.equals("0")) {
                    forgetPwdTv.setVisibility(View.VISIBLE);
                } else {
                    forgetPwdTv.setVisibility(View.GONE);
                }

                // The agreement checkbox, links and warning are only ever made visible here, never
                // hidden, so while neither switch is "0" their state comes from the layout.
                if (userAgreementSwitch.equals("0")||privacyPolicySwitch.equals("0")){
                    //只要用户协议或者隐私政策可以看见就显示勾选框和提示文字
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    endTv.setVisibility(View.VISIBLE);
                    endTv.setText(GlobalState.loginInfo.getAgreementWarning());
                }

                if (userAgreementSwitch.equals("0")) {
                    userAgreementTv.setVisibility(View.VISIBLE);
                    userAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                if (privacyPolicySwitch.equals("0")) {
                    privacyPolicyTv.setVisibility(View.VISIBLE);
                    privacyPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                // The "and" text between the two links appears only when both links are shown.
                if (userAgreementSwitch.equals("0") && privacyPolicySwitch.equals("0")) {
                    andTipTv.setVisibility(View.VISIBLE);
                    andTipTv.setText(GlobalState.loginInfo.getAndTipText());
                }

                // "1" hides the password login button, and any other value leaves it as laid out.
                if (ingameLoginSwitch.equals("1")) {
                    loginBtn.setVisibility(View.GONE);
                }
                break;
            // The server's own msg from a non-200 login is shown as a toast.
            case LOGIN_REFUSED:
                ToastUtil.showToast(JavaLoginDialogActivity.this, (String) msg.obj);
                break;
            case LOGIN_FAIL:
                //登录失败 提示
                ToastUtil.showToast(JavaLoginDialogActivity.this, GlobalState.loginInfo.getLoginFailMsg());
                break;

            case EMAIL_PHONE_SWITCH:
                //游戏是否使用邮箱/手机 0使用 1不使用 注册使用
                if (emailSwitch.equals("0")) {
                    registerEmailEdt.setVisibility(View.VISIBLE);
                } else {
                    registerEmailEdt.setVisibility(View.GONE);
                }
                if (phoneSwitch.equals("0")) {
                    registerPhoneEdt.setVisibility(View.VISIBLE);
                } else {
                    registerPhoneEdt.setVisibility(View.GONE);
                }
                // The hint uses one of four texts: both fields shown, email only, phone only, or
                // empty text when neither is shown.
                if (emailSwitch.equals("0") && phoneSwitch.equals("0")) {
                    registerHintTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailOrPhoneHint() : "");
                } else if (emailSwitch.equals("0")) {
                    registerHintTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailOnlyHint() : "");
                } else if (phoneSwitch.equals("0")) {
                    registerHintTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneOnlyHint() : "");
                } else {
                    registerHintTv.setText("");
                }
                break;
            case 10:
                //注册失败 提示
                ToastUtil.showToast(JavaLoginDialogActivity.this, (String) msg.obj);
                break;
            case REGISTER_SUCCESS:
                // 注册或者测试 成功后上报行为数据
                if (!GlobalState.gameId.equals("googleSLG7817020049") &&
                        !GlobalState.gameId.equals("huaweiSLG7817020049") &&
                        !GlobalState.gameId.equals("googleSLG2241120048") &&
                        !GlobalState.gameId.equals("huaweiSLG2241120048") &&
                        !GlobalState.gameId.equals("googleslg4962510218") &&
                        !GlobalState.gameId.equals("huaweislg4962510218")) {
                    // The report is skipped for six fixed game ids, the same set checked in
                    // handleLoginResult. executionTime is seconds since the epoch cast to int.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        object.put("completionStatus", "0");
                        object.put("sourceType", "ingame");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even if a put failed, with the fields added before the exception.
                    IngameSdkManager.getInstance().recordUserBehavior("register", object.toString());
                }

                break;

            case 12:
                //请求免登陆配置信息
                if (sevenDaySwitch.equals("0")) {
                    sevenDayCheckBox.setVisibility(View.VISIBLE);
                    sevenDayTv.setVisibility(View.VISIBLE);
                    sevenDayTv.setText(sevenDayCount + GlobalState.loginInfo.getDaysSuffix());
                } else {
                    sevenDayCheckBox.setVisibility(View.GONE);
                    sevenDayTv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void login(String username, String password) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        // The form field loginType is always "0" here and is separate from the loginType field of
        // this class.
        params.put("loginType", "0");
        params.put("deviceId", deviceId);
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        String url = "https://login-api.example/api/login/login";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                handler.sendEmptyMessage(LOGIN_FAIL);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                //登录成功时存储账号，不存密码
                if (StringUtils.isCode200(response)) {
                    // The username comes from this call's argument, so registration and password
                    // login both store the name that was actually sent.
                    UPreferences.putString(JavaLoginDialogActivity.this, INGAME_USERNAME, username);
                }
                // The stored password is cleared after every response, whether or not the code is
                // 200.
                UPreferences.putString(JavaLoginDialogActivity.this, INGAME_PWD, "");

                handleLoginResult(response);
            }
        });

    }

    private void openIdLogin(String target, String token, String nickname, String email, String icon, String gender, String bindtype) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("target", target);
        // token is also sent as token on the next line, so the server gets the same value twice.
        params.put("uid", token);//用户id 填 token
        params.put("token", token);
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindtype);
        params.put("deviceId", deviceId);
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        LogUtils.d("target:" + target + ",token:" + token + ",nickname:" + nickname + ",email:" + email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindtype);
        String url = "https://login-api.example/api/login/openidLogin";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
                if (loginListener != null) {
                    loginListener.onFail("", e.toString());
                }
                handler.sendEmptyMessage(LOGIN_FAIL);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // For twitter the login type is stored before the result is parsed, whatever code
                // the server returned.
                if (target.equals("twitter")) {
                    //twitter登录成功 存取登录类型
                    LogUtils.d("twitter登录成功 存用户信息");
                    UPreferences.putString(JavaLoginDialogActivity.this, OPEN_ID_LOGIN_TYPE, "twitter");
                }
                handleLoginResult(response);
            }
        });
    }

    private void handleLoginResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // On success the steps run in this order: an optional new-user report, the listener
            // callback, saving the token and user id, an optional expiry, then LOGIN_SUCCESS,
            // which closes the activity.
            if (code.equals("200")) {
                //登录成功
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(dataObject, "userId", "");
                String username = StringUtils.tryGetString(dataObject, "username", "");
                String nickname = StringUtils.tryGetString(dataObject, "nickname", "");
                String coin = StringUtils.tryGetString(dataObject, "coin", "");
                String headIcon = StringUtils.tryGetString(dataObject, "head_icon", "");
                String token = StringUtils.tryGetString(dataObject, "token", "");
                String isnew = StringUtils.tryGetString(dataObject, "isnew", "");
                LogUtils.d("isnew:" + isnew + ",loginType:" + loginType);
                // A new-user report is sent only when isnew is "1" and the attempt was not a
                // password login. If loginType is null or empty, no report is sent.
                if (isnew.equals("1") && !StringUtils.isEmpty(loginType) && !loginType.equals("ingame")){
                    if (!GlobalState.gameId.equals("googleSLG7817020049") &&
                            !GlobalState.gameId.equals("huaweiSLG7817020049") &&
                            !GlobalState.gameId.equals("googleSLG2241120048") &&
                            !GlobalState.gameId.equals("huaweiSLG2241120048")&&
                            !GlobalState.gameId.equals("googleslg4962510218") &&
                            !GlobalState.gameId.equals("huaweislg4962510218"))
                    {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("executionTime", (int) (System.currentTimeMillis()/1000));
                            object.put("completionStatus", "0");
                            // sourceType mirrors loginType, and any other value leaves it out of
                            // the report.
                            if (loginType.equals("huawei")) {
                                object.put("sourceType", "huawei");
                            } else if (loginType.equals("twitter")) {
                                object.put("sourceType", "twitter");
                            } else if (loginType.equals("google")) {
                                object.put("sourceType", "google");
                            } else if (loginType.equals("visitor")){
                                object.put("sourceType", "visitor");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        IngameSdkManager.getInstance().recordUserBehavior("register", object.toString());
                    }
                }

                if (loginListener != null) {
                    // The listener gets the server's msg and the token before anything is saved to
                    // preferences.
                    loginListener.onSuccess(msg, token);
                }
                UPreferences.putString(JavaLoginDialogActivity.this, TOKEN, token);
                //登录成功 存取userid 当前用户id
                UPreferences.putString(JavaLoginDialogActivity.this, "USER_ID_KEY", userId);
                //如果选择了记住登录
                if (sevenDayCheckBox.isChecked() && StringUtils.isNotEmpty(sevenDayCount)) {
                    int sevenDay = Integer.parseInt(sevenDayCount);
                    UPreferences.putLong(this, "TOKEN_FAILURE_TIME", Util.getEndTime(System.currentTimeMillis(), sevenDay));//计算免登陆用户信息失效的时间戳 存储 用于比对
                }

                Message message = Message.obtain();
                message.what = LOGIN_SUCCESS;
                message.obj = msg;
                // Sent as a message so that the toast and finish() run in dispatchMessage, after
                // all preferences are written.
                handler.sendMessage(message);
            } else {
                //失败
                if (loginListener != null) {
                    // A rejection passes the server's code and msg to the listener, then shows msg
                    // through LOGIN_REFUSED.
                    loginListener.onFail(code, msg);
                }

                Message message = Message.obtain();
                message.what = LOGIN_REFUSED;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (loginListener != null) {
                // A body that is not valid JSON goes to the listener with an empty code and the
                // exception text, and shows the generic failure toast.
                loginListener.onFail("", e.toString());
            }
            handler.sendEmptyMessage(LOGIN_FAIL);
        }
    }
}
