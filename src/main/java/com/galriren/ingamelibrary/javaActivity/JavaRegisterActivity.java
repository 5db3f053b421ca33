/*
 * Registers an account from a form. On creation the views are bound and a signed request asks the
 * server which of the optional email and phone fields to show. Pressing the register button runs
 * validateInput, which copies the trimmed field texts into the String fields, and register then
 * posts them with the common parameters and a signature. Both replies are parsed by helpers that
 * post numbered messages to handler, and dispatchMessage acts on the what codes. Code 5 toggles
 * the optional fields and the hint, 3 shows an error toast, and 4 shows success, may record a
 * register behavior and closes the screen.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.CheckUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEdt;
    private EditText passwordEdt;
    private EditText confirmPasswordEdt;
    private EditText emailEdt;
    private EditText phoneEdt;
    private ProgressBar progressBar;

    /**
     * Trimmed copies of the form inputs. validateInput fills them just before register reads them,
     * and they keep the last pressed values until the next press.
     */
    private String username;
    private String password;
    private String confirmPassword;
    private String email;
    private String phone;

    /**
     * Flags read from the emailPhoneSwitch reply. "0" shows the matching field and any other value
     * hides it. They stay null until a reply with code "200" carrying a data object has been
     * parsed, which is also the only path that posts message 5.
     */
    private String emailSwitch;
    private String phoneSwitch;

    private TextView hintTv;

    /**
     * Signs the common parameters and then adds checkParamToken, so the token itself is not in the
     * map when sign runs. Network errors and empty replies are only logged, so the email and phone
     * fields keep whatever visibility the layout gives them.
     */
    private void loadEmailPhoneSwitch() {
        Map<String, String> params = CommonParams.getCommonParams();
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils
                .post()
                .url("https://api.example/api/Sdk/emailPhoneSwitch")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        if (!StringUtils.isEmpty(response)) {
                            handleSwitchResponse(response);
                        }
                    }
                });
    }

    /**
     * Binds the views and fills the title, hints and button text from GlobalState.loginInfo, using
     * empty strings when it is null. The back row and the register button are both routed to
     * onClick.
     */
    private void initViews() {
        LinearLayout backLl = findViewById(R.id.j_title_back_ll);
        TextView titleTv = findViewById(R.id.j_title_tv);
        hintTv = findViewById(R.id.j_register_hint_tv);
        usernameEdt = findViewById(R.id.j_register_id_edt);
        passwordEdt = findViewById(R.id.j_register_pwd_edt);
        confirmPasswordEdt = findViewById(R.id.j_register_confirm_pwd_edt);
        emailEdt = findViewById(R.id.j_register_email_edt);
        phoneEdt = findViewById(R.id.j_register_phone_edt);
        Button registerBtn = findViewById(R.id.j_register_confirm_btn);

        // A showType of "2" narrows every input, the hint and the button to 70% width.
        if ("2".equals(GlobalState.showType)) {
            setViewWidth70Percent(usernameEdt);
            setViewWidth70Percent(passwordEdt);
            setViewWidth70Percent(confirmPasswordEdt);
            setViewWidth70Percent(emailEdt);
            setViewWidth70Percent(phoneEdt);
            setViewWidth70Percent(hintTv);
            setViewWidth70Percent(registerBtn);
        }

        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRegisterTitle() : "");
        usernameEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getUsernameHint() : "");
        passwordEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPasswordHint() : "");
        confirmPasswordEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmPasswordHint() : "");
        emailEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
        phoneEdt.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
        registerBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRegisterTitle() : "");

        // The back row is made visible here, so its visibility in the layout has no effect on this
        // screen.
        backLl.setVisibility(View.VISIBLE);
        backLl.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The same onClick serves both views, so the view id picks the action. The back row only
        // finishes the screen.
        if (view.getId() == R.id.j_title_back_ll) {
            finish();
        } else if (view.getId() == R.id.j_register_confirm_btn) {
            // A failed check returns here without any request, because validateInput has already
            // shown the toast for the first field that failed.
            if (!validateInput()) {
                return;
            }
            register(username, password, confirmPassword, email, phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before the switch request starts, so its asynchronous reply finds
        // emailEdt, phoneEdt and hintTv already set.
        setContentView(R.layout.activity_java_register);
        progressBar = findViewById(R.id.progress_bar);
        initViews();
        loadEmailPhoneSwitch();
    }

    /**
     * Reads code and, on "200", stores the email and phone flags from data and posts message 5;
     * any other code posts 6. The msg value is read but not kept. Malformed JSON is only printed,
     * and nothing is posted.
     */
    private void handleSwitchResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    emailSwitch = StringUtils.tryGetString(dataObject, "email", "");
                    phoneSwitch = StringUtils.tryGetString(dataObject, "phone", "");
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
     * Shows the progress bar, then sends the form values and deviceId with the common parameters,
     * signed the same way as the switch request. Both callbacks hide the bar. Only a reply goes on
     * to handleRegisterResponse, while a network error is logged with no toast to the user.
     */
    private void register(String username, String password, String confirmPassword, String email, String phone) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        params.put("deviceId", deviceId);
        // The signature is computed after every form value is in the map, so all of them are
        // covered by it.
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils
                .post()
                .url("https://api.example/api/login/register")
                .params(params)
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
                        handleRegisterResponse(response);

                    }
                });
    }

    /**
     * The order of the checks decides which toast appears when several fields are wrong: the three
     * empty checks first, then the password length, then the match, then the optional email and
     * phone. Values are trimmed before any check, so " secret1 " and "secret1" count as equal
     * passwords. Returning true leaves the five String fields ready for register.
     */
    private boolean validateInput() {
        username = usernameEdt.getText().toString().trim();
        password = passwordEdt.getText().toString().trim();
        confirmPassword = confirmPasswordEdt.getText().toString().trim();
        email = emailEdt.getText().toString().trim();
        phone = phoneEdt.getText().toString().trim();

        if (StringUtils.isEmpty(username)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getEmptyUsernameTip());
            return false;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getEmptyPasswordTip());
            return false;
        }

        if (StringUtils.isEmpty(confirmPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getEmptyConfirmPasswordTip());
            return false;
        }

        // Only the password goes through the length check, so the confirm value is held to the
        // same rule only through the equality test that follows.
        if (!StringUtils.isLength6To20(password)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPasswordLengthTip());
            return false;
        }
        if (!password.equals(confirmPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPasswordMismatchTip());
            return false;
        }
        // Email and phone are optional. An empty value skips its format check, even when the
        // server flag shows the field.
        if (!StringUtils.isEmpty(email)) {
            if (!CheckUtils.checkEmail(email)) {
                ToastUtil.showToast(this, GlobalState.loginInfo.getInvalidEmailTip());
                return false;
            }
        }
        if (!StringUtils.isEmpty(phone)) {
            // A phone number passes when either check accepts it; it is rejected only when both
            // fail.
            if (!CheckUtils.isMobileNumNew(phone) && !CheckUtils.isMobileNumJapan(phone)) {
                ToastUtil.showToast(this, GlobalState.loginInfo.getInvalidPhoneTip());
                return false;
            }

        }

        return true;
    }

    /**
     * "200" posts message 4. Any other code posts message 3 carrying the server's msg, and a reply
     * that is not JSON message 3 with the parse error, shown as a toast.
     */
    private void handleRegisterResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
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
            Message message = Message.obtain();
            message.what = 3;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The what codes 3, 4 and 5 are the ones this class posts from its two response handlers.
        switch (msg.what) {
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 4:
                // After the success toast, a register behavior record is sent unless
                // GlobalState.gameId equals one of the six ids listed below.
                ToastUtil.showToast(this, GlobalState.loginInfo.getRegisterSuccessTip());
                //注册成功后,记录注册行为
                if(!GlobalState.gameId.equals("googleSLG7817020049") &&
                        !GlobalState.gameId.equals("huaweiSLG7817020049") &&
                        !GlobalState.gameId.equals("googleSLG2241120048") &&
                        !GlobalState.gameId.equals("huaweiSLG2241120048") &&
                        !GlobalState.gameId.equals("googleslg4962510218") &&
                        !GlobalState.gameId.equals("huaweislg4962510218")) {
                    // The record carries executionTime in whole seconds as an int,
                    // completionStatus "0" and sourceType "ingame". For example, a
                    // currentTimeMillis of 1,000,123 gives 1000. A failed put is only printed, and
                    // the partly filled object is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("executionTime", (int) (System.currentTimeMillis()/1000));
                        jsonObject.put("completionStatus", "0");
                        jsonObject.put("sourceType", "ingame");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register", jsonObject.toString());
                }
                // The screen closes after the toast whether or not the behavior record was sent.
                finish();
                break;
            case 5:
                // Example: email "0" with phone "1" shows the email field, hides the phone field
                // and sets the email-only hint. With both set to "1", both fields are hidden and
                // the hint is cleared.
                if (emailSwitch.equals("0")) {
                    emailEdt.setVisibility(View.VISIBLE);
                } else {
                    emailEdt.setVisibility(View.GONE);
                }
                if (phoneSwitch.equals("0")) {
                    phoneEdt.setVisibility(View.VISIBLE);
                } else {
                    phoneEdt.setVisibility(View.GONE);
                }
                if (emailSwitch.equals("0") && phoneSwitch.equals("0")) {
                    // The hint texts also fall back to an empty string when loginInfo is null,
                    // matching initViews.
                    hintTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailAndPhoneHint() : "");
                } else if (emailSwitch.equals("0")) {
                    hintTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailOnlyHint() : "");
                } else if (phoneSwitch.equals("0")) {
                    hintTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneOnlyHint() : "");
                } else {
                    hintTv.setText("");
                }
                break;
        }
    }
}
