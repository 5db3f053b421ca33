/*
 * Lets the user reset the password of the account passed in the "user" extra, using an email or
 * phone verification code. initViews picks email or phone mode from the contacts the user has and
 * labels every view from GlobalState.loginInfo. Sending a code calls forgetPassword; on success
 * that call stores userId and starts a 60-second resend countdown. Confirming validates the form
 * and posts the new password with that userId to editUserPwd, so a successful send-code must come
 * first. Network results become numbered messages on handler, and dispatchMessage turns them into
 * toasts, countdown ticks or closing the screen.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView changeView;
    private TextView sendCodeView;
    private EditText phoneEmailEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private String emailFlag;
    private String phoneFlag;
    private String username;
    /**
     * Verification channel: "1" email, "2" phone, or "" when the user has neither contact, in
     * which case validateInput skips both empty-contact checks.
     */
    private String checkType = "";
    /**
     * Email and phone inputs are kept side by side; only the one for the current checkType is
     * refreshed from the edit field, so the other keeps its last captured value and is sent as
     * well.
     */
    private String emailInput = "";
    private String phoneInput = "";
    private String newPassword;
    private String confirmPassword;
    /**
     * Set only by handleForgetResult on a successful send-code response, and null until then.
     */
    private String userId;
    private String code;
    private UserBean user;
    private ProgressBar progressBar;
    /**
     * Seconds left before the send-code link works again; each case 9 tick lowers it, and it is
     * reset to 60 when it reaches zero.
     */
    private int countdown = 60;

    private void initViews() {
        LinearLayout backLL = findViewById(R.id.j_title_back_ll);
        TextView titleTV = findViewById(R.id.j_title_tv);
        changeView = findViewById(R.id.j_modify_change_tv);
        sendCodeView = findViewById(R.id.j_modify_send_code_tv);
        RelativeLayout phoneEmailRL = findViewById(R.id.j_modify_phone_email_rl);
        RelativeLayout codeRl = findViewById(R.id.j_modify_code_rl);
        phoneEmailEdit = findViewById(R.id.j_modify_phone_email_edt);
        codeEdit = findViewById(R.id.j_modify_code_edt);
        TextView hintView = findViewById(R.id.j_modify_hint_tv);
        newPwdEdit = findViewById(R.id.j_modify_new_pwd_edt);
        confirmPwdEdit = findViewById(R.id.j_modify_confirm_pwd_edt);
        Button confirmBtn = findViewById(R.id.j_modify_confirm_btn);
        // 设置宽度
        if ("2".equals(GlobalState.showType)) {
            setViewWidth70Percent(phoneEmailRL);
            setViewWidth70Percent(codeRl);
            setViewWidth70Percent(newPwdEdit);
            setViewWidth70Percent(confirmPwdEdit);
            setViewWidth70Percent(confirmBtn);
        }

        // The initial mode follows the user's contacts. Both present means email first with the
        // switch link shown. Only one means that mode with the switch hidden. Neither, or no user,
        // leaves checkType "" and the switch as the layout sets it.
        if (user != null) {
            if (!StringUtils.isEmpty(user.getEmail()) && !StringUtils.isEmpty(user.getPhone())) {
                changeView.setVisibility(View.VISIBLE);
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                checkType = "1";
            } else if (!StringUtils.isEmpty(user.getEmail()) && StringUtils.isEmpty(user.getPhone())) {
                changeView.setVisibility(View.GONE);
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                checkType = "1";
            } else if (StringUtils.isEmpty(user.getEmail()) && !StringUtils.isEmpty(user.getPhone())) {
                changeView.setVisibility(View.GONE);
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
                checkType = "2";
            }
        }

        backLL.setVisibility(View.VISIBLE);
        // Each label falls back to "" when loginInfo is null, unlike the toast texts in
        // validateInput.
        titleTV.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifyPwdTitle() : "");
        changeView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSwitchAccountTypeText() : "");
        sendCodeView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSendCodeText() : "");
        codeEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCodeHint() : "");
        hintView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifyPwdTitle() : "");
        newPwdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getNewPwdHint() : "");
        confirmPwdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmPwdHint() : "");
        confirmBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmBtnText() : "");

        backLL.setOnClickListener(this);
        changeView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four clickable views, told apart by view id.
        if (v.getId() == R.id.j_title_back_ll) {
            finish();
        } else if (v.getId() == R.id.j_modify_change_tv) {
            // Switching clears the typed text so a value typed for one channel is not reused for
            // the other; with checkType "" the else branch runs and email mode is chosen.
            if (checkType.equals("1")) { // 邮箱
                phoneEmailEdit.setText("");
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
                checkType = "2";
            } else { // 手机
                phoneEmailEdit.setText("");
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                checkType = "1";
            }
        } else if (v.getId() == R.id.j_modify_send_code_tv) {
            // Only the current channel's value is read, and no format check is made before the
            // request goes out.
            if (checkType.equals("1")) { // 邮箱
                emailInput = phoneEmailEdit.getText().toString().trim();
            } else { // 手机
                phoneInput = phoneEmailEdit.getText().toString().trim();
            }
            requestPasswordReset(username, emailInput, phoneInput, checkType);
        } else if (v.getId() == R.id.j_modify_confirm_btn) {
            // validateInput also copies the form into the fields passed below, so it must run
            // first.
            if (validateInput()) {
                submitNewPassword(emailInput, phoneInput, newPassword, confirmPassword, code);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_modify_pwd);
        progressBar = findViewById(R.id.progress_bar);
        // user and username are read before initViews, which needs user to pick the initial mode;
        // without the extra both stay null and forgetPassword is sent a null username.
        user = (UserBean) getIntent().getSerializableExtra("user");
        if (user != null) {
            username = user.getUsername();
        }
        initViews();
    }

    /**
     * Reads every field, trimmed, then checks in order: the contact for the current channel, the
     * code, a non-empty password, a length of 6 to 20 via isLength6To20, and a match with the
     * confirmation. The first failure shows its toast and returns false. Example: "abc" fails at
     * length; "abc123" against "abc124" fails at the match. These toasts read loginInfo without a
     * null check.
     */
    private boolean validateInput() {
        if (checkType.equals("1")) { // 邮箱
            emailInput = phoneEmailEdit.getText().toString().trim();
        } else { // 手机
            phoneInput = phoneEmailEdit.getText().toString().trim();
        }
        code = codeEdit.getText().toString().trim();
        newPassword = newPwdEdit.getText().toString().trim();
        confirmPassword = confirmPwdEdit.getText().toString().trim();
        if (checkType.equals("1") && StringUtils.isEmpty(emailInput)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getEmailEmptyTip());
            return false;
        }
        if (checkType.equals("2") && StringUtils.isEmpty(phoneInput)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPhoneEmptyTip());
            return false;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getCodeEmptyTip());
            return false;
        }

        if (StringUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPwdEmptyTip());
            return false;
        }
        if (!StringUtils.isLength6To20(newPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPwdLengthTip());
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPwdMismatchTip());
            return false;
        }
        return true;
    }

    private void submitNewPassword(String emailStr, String phoneStr, String ingamePassword, String confirmPassword, String code) {
        // The progress bar shows before the request, and both callbacks hide it, so it clears
        // whether the call succeeds or fails.
        showProgressBarWithFlags(progressBar);
        // Passwords are masked in the log; the code and the contacts are logged as entered.
        LogUtils.d("设置新密码 userId：" + userId + "，emailStr:" + emailStr + "，phoneStr:" + phoneStr + "，ingamePassword:***,confirmPassword:***,code:" + code + ",checkType:" + checkType);
        Map<String, String> params = CommonParams.getCommonParams();
        // userId comes from the earlier send-code success and is null if that never happened.
        params.put("userId", userId);
        params.put("checktype", checkType);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("code", code);
        // sign
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://sdk-api.example/api/Login/editUserPwd")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only logs and hides the progress bar, with no toast
                        // for the user.
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        handleModifyResult(response);
                    }
                });


    }

    /**
     * A "code" of "200" posts 6, which shows the success toast and closes the screen. Any other
     * code posts 5 carrying the server's msg, which is "" when the field is absent. A body that is
     * not JSON is only printed, so the user sees nothing. The local code shadows the field of the
     * same name.
     */
    private void handleModifyResult(String response) {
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

    private void handleForgetResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                // getJSONObject throws when "data" is missing or is not an object; the catch then
                // leaves userId unchanged and posts no message.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                userId = StringUtils.tryGetString(dataObject, "userId", "");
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
     * The checkType parameter shadows the field; the only caller passes the field itself.
     */
    private void requestPasswordReset(String ingameUsername, String emailStr, String phoneStr, String checkType) {
        showProgressBarWithFlags(progressBar);
        LogUtils.d("ingameUsername:" + ingameUsername + ",email:" + emailStr + ",phone:" + phoneStr + ",checkType:" + checkType);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", ingameUsername);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("checktype", checkType);
        // sign
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://sdk-api.example/api/login/forgetPassword")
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
                        handleForgetResult(response);
                    }
                });


    }

    /**
     * Message codes posted by this class: 3 and 5 show the server message for send-code and reset
     * failures, 4 confirms a sent code and starts the countdown, 6 confirms the reset and closes,
     * and 9 is one countdown tick.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 4:
                ToastUtil.showToast(this, GlobalState.loginInfo.getSuccessTip());
                handler.sendEmptyMessage(9);
                break;
            case 5:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 6:
                ToastUtil.showToast(this, GlobalState.loginInfo.getSuccessTip());
                finish();
                break;
            case 7:
                if (emailFlag.equals("0") && phoneFlag.equals("0")) {
                    changeView.setVisibility(View.VISIBLE);
                    phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                    checkType = "1";
                } else if (emailFlag.equals("0") && phoneFlag.equals("1")) {
                    changeView.setVisibility(View.GONE);
                    phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                    checkType = "1";
                } else if (emailFlag.equals("1") && phoneFlag.equals("0")) {
                    changeView.setVisibility(View.GONE);
                    phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
                    checkType = "2";
                }
                break;
            case 9:
                // Trace from 60: the first tick disables the link and shows "60S", and each later
                // tick one second apart shows one less down to "1S". The next tick finds 0,
                // re-enables the link, restores its text and sets 60 again, about 60 seconds after
                // the code was sent.
                if (countdown == 0) {
                    sendCodeView.setClickable(true);
                    sendCodeView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSendCodeText() : "");
                    countdown = 60;
                } else {
                    sendCodeView.setClickable(false);
                    sendCodeView.setText(countdown + "S");
                    countdown--;
                    handler.sendEmptyMessageDelayed(9, 1000);
                }
                break;
        }
    }
}
