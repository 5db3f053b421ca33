/*
 * Resets an account password in three signed POST steps, each reply turned into a handler message
 * that dispatchMessage acts on. After onCreate sets up the views, requestEmailPhoneSwitch asks
 * which channels, email or phone, are offered, and message 7 picks the default checkType and
 * whether the toggle is shown. The send-code click posts to forgetPassword; a 200 reply stores
 * userId, and message 4 starts a 60-second countdown on the send-code text. The confirm click runs
 * validateInputs and posts the stored userId, type, addresses, passwords and code to editPassword,
 * and success shows a tip and closes the screen. checkType, the two address fields and userId are
 * the state these steps share.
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

public class JavaForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView changeView, sendCodeView;
    private EditText idEdit, phoneEmailEdit, codeEdit, newPwdEdit, confirmPwdEdit;
    private ProgressBar progressBar;

    /**
     * checkType is "1" for email and "2" for phone, matching the hint each value sets, and it
     * stays empty until message 7 or the toggle sets it. emailInput and phoneInput are each
     * updated only while their type is active, so after a switch the other keeps its last value
     * and both are sent.
     */
    private String checkType = "", emailInput = "", phoneInput = "", username, code, newPassword, confirmPassword;
    private String emailStatus, phoneStatus;
    private String userId = "";
    /**
     * Seconds left before send-code is clickable again. Message 9 counts it down to 0 and then
     * puts it back to 60.
     */
    private int countdown = 60;

    private void initViews() {
        LinearLayout backLL = findViewById(R.id.j_title_back_ll);
        TextView titleTv = findViewById(R.id.j_title_tv);
        changeView = findViewById(R.id.j_forget_change_tv);
        sendCodeView = findViewById(R.id.j_forget_send_code_tv);
        idEdit = findViewById(R.id.j_forget_id_edt);
        RelativeLayout phoneEmailRl = findViewById(R.id.j_forget_phone_email_rl);
        RelativeLayout codeRl = findViewById(R.id.j_forget_code_rl);
        phoneEmailEdit = findViewById(R.id.j_forget_phone_email_edt);
        codeEdit = findViewById(R.id.j_forget_code_edt);
        newPwdEdit = findViewById(R.id.j_forget_new_pwd_edt);
        confirmPwdEdit = findViewById(R.id.j_forget_confirm_pwd_edt);
        Button confirmBtn = findViewById(R.id.j_forget_confirm_btn);

        //大屏按照百分之70设置宽度
        if ("2".equals(GlobalState.showType)) {
            //账号的编辑框
            setViewWidth70Percent(idEdit);
            //邮箱/手机号的布局
            setViewWidth70Percent(phoneEmailRl);
            //验证码布局
            setViewWidth70Percent(codeRl);
            //设置新密码编辑框
            setViewWidth70Percent(newPwdEdit);
            //确认密码编辑框
            setViewWidth70Percent(confirmPwdEdit);
            //确认按钮
            setViewWidth70Percent(confirmBtn);
        }

        backLL.setVisibility(View.VISIBLE);

        // Every label and hint falls back to an empty string when GlobalState.loginInfo is null.
        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getForgetPasswordTitle() : "");
        changeView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSwitchTypeText() : "");
        sendCodeView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSendCodeText() : "");
        idEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getAccountHint() : "");
        codeEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCodeHint() : "");
        newPwdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getNewPasswordHint() : "");
        confirmPwdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmPasswordHint() : "");
        confirmBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmButtonText() : "");

        backLL.setOnClickListener(this);
        changeView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_title_back_ll) {
            finish();
        } else if (v.getId() == R.id.j_forget_change_tv) {
            // The toggle clears the text field but not emailInput or phoneInput. From an empty
            // checkType the else branch runs, so the first toggle selects email.
            if (checkType.equals("1")) {
                phoneEmailEdit.setText("");
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
                checkType = "2";
            } else {
                phoneEmailEdit.setText("");
                phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                checkType = "1";
            }
        } else if (v.getId() == R.id.j_forget_send_code_tv) {
            // Only the address for the current type is read. With checkType empty, the text goes
            // to phoneInput but checktype is sent empty.
            username = idEdit.getText().toString().trim();
            if (checkType.equals("1")) {
                emailInput = phoneEmailEdit.getText().toString().trim();
            } else {
                phoneInput = phoneEmailEdit.getText().toString().trim();
            }
            // requestForgetPassword shows the progress bar, and the send-code view stays clickable
            // until a 200 reply starts the countdown.
            requestForgetPassword(username, emailInput, phoneInput, checkType);
        } else if (v.getId() == R.id.j_forget_confirm_btn) {
            if (validateInputs()) {
                // validateInputs has just refreshed username, the address, the code and the
                // passwords from the fields, so these are the values sent.
                submitNewPassword(username, emailInput, phoneInput, newPassword, confirmPassword, code);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_forget_pwd);

        progressBar = findViewById(R.id.progress_bar);
        // initViews runs first, so changeView and phoneEmailEdit are assigned before message 7 can
        // use them.
        initViews();
        requestEmailPhoneSwitch();
    }

    private void parseSwitchResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            // On 200, emailStatus and phoneStatus are stored before message 7 is sent, because
            // case 7 reads both. A body that cannot be parsed is only printed, so checkType stays
            // as it was.
            if (code.equals("200")) {
                JSONObject dataJSON = jsonObject.getJSONObject("data");
                if (dataJSON != null) {
                    emailStatus = StringUtils.tryGetString(dataJSON, "email", "");
                    phoneStatus = StringUtils.tryGetString(dataJSON, "phone", "");

                    handler.sendEmptyMessage(7);
                }
            } else {
                handler.sendEmptyMessage(8);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No progress bar is shown for this request, and a network error is only logged, which leaves
     * checkType empty and the toggle as the layout defines it.
     */
    private void requestEmailPhoneSwitch() {
        Map<String, String> params = CommonParams.getCommonParams();
        String signString = SignUtils.sign(params);
        params.put("checkParamToken", signString);
        OkHttpUtils
                .post()
                .url("https://ingamesdk.com/api/Sdk/emailPhoneSwitch")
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
                            parseSwitchResponse(response);
                        }
                    }
                });
    }

    private void submitNewPassword(String idStr, String emailStr, String phoneStr, String ingamePassword, String confirmPassword, String codeStr) {
        showProgressBarWithFlags(progressBar);
        LogUtils.d("设置新密码 userId：" + userId + "，idStr:" + idStr + "，emailStr:" + emailStr +
                "，phoneStr:" + phoneStr + ",code:" + codeStr + ",checkType:" + checkType);

        Map<String, String> params = CommonParams.getCommonParams();
        // userId is set only by a successful send-code reply. Before that it is empty.
        params.put("userId", userId);
        // The type goes under codeType here, while requestForgetPassword sends the same value as
        // checktype. Both address fields are sent whether empty or filled.
        params.put("codeType", checkType);
        params.put("ingameUsername", idStr);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("code", codeStr);
        // sign sees every field above, and its result is then added as checkParamToken.
        String signStr = SignUtils.sign(params);
        params.put("checkParamToken", signStr);
        OkHttpUtils
                .post()
                .url("https://ingamesdk.com/api/login/editPassword")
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
                        // The reply goes straight to handleEditPasswordResult with no empty check.
                        // A body that is not JSON ends in a printed JSONException and no message.
                        handleEditPasswordResult(response);
                    }
                });
    }

    private void parseUserId(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // On 200 the userId from data is kept for submitNewPassword, and message 4 starts the
            // countdown. Any other code sends message 3 carrying the server's msg for a toast.
            if (code.equals("200")) {
                JSONObject dataJSON = jsonObject.getJSONObject("data");
                userId = StringUtils.tryGetString(dataJSON, "userId", "");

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
     * Checks run in order and stop at the first failure, showing its tip. The account must be
     * present and pass StringUtils.isLength6To20. The address for the current type must be present,
     * and so must the code. The new password must be present and pass leng6to20, and the
     * confirmation must equal it. Both passwords are compared after trimming.
     */
    private boolean validateInputs() {
        // Inputs are re-read here, so edits made after sending the code are what get checked and
        // submitted.
        username = idEdit.getText().toString().trim();
        if (checkType.equals("1")) {
            emailInput = phoneEmailEdit.getText().toString().trim();
        } else {
            phoneInput = phoneEmailEdit.getText().toString().trim();
        }
        code = codeEdit.getText().toString().trim();
        newPassword = newPwdEdit.getText().toString().trim();
        confirmPassword = confirmPwdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getAccountEmptyTip());
            return false;
        }
        if (!StringUtils.isLength6To20(username)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getAccountLengthTip());
            return false;
        }
        // With checkType empty neither address check applies, so validation can pass without an
        // address.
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
            ToastUtil.showToast(this, GlobalState.loginInfo.getPasswordEmptyTip());
            return false;
        }
        if (!StringUtils.isLength6To20(newPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPasswordLengthTip());
            return false;
        }
        // Both sides are already trimmed, so "abc123 " and "abc123" count as equal.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPasswordMismatchTip());
            return false;
        }
        return true;
    }

    private void handleEditPasswordResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // Code 200 sends message 6, which shows the success tip and finishes. Any other code
            // sends message 5 carrying the server's msg for a toast.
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
     * The reply is handed to parseUserId, and the userId it stores is what submitNewPassword later
     * sends.
     */
    private void requestForgetPassword(String idStr, String emailStr, String phoneStr, String checkTypeStr) {
        showProgressBarWithFlags(progressBar);
        LogUtils.d("ingameUsername:" + idStr + ",email:" + emailStr + ",phone:" + phoneStr + ",checkType:" + checkTypeStr);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("ingameUsername", idStr);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        // No password fields go out at this step; besides the common params, only the account, the
        // addresses and the type are sent to forgetPassword.
        params.put("checktype", checkTypeStr);
        String signStr = SignUtils.sign(params);
        params.put("checkParamToken", signStr);
        OkHttpUtils
                .post()
                .url("https://ingamesdk.com/api/login/forgetPassword")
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
                        parseUserId(response);
                    }
                });
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 9:
                // Each message 9 shows the remaining seconds and queues the next one 1000 ms
                // later. Starting from 60 it shows 60S down to 1S. The message after 1S finds 0,
                // re-enables the view, restores its text and resets countdown to 60.
                if (countdown == 0) {
                    sendCodeView.setClickable(true);
                    sendCodeView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSendCodeText() : "");
                    countdown = 60;
                } else {
                    sendCodeView.setClickable(false);
                    sendCodeView.setText(countdown + "S");
                    --countdown;
                    handler.sendEmptyMessageDelayed(9, 1000);
                }
                break;
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 4:
                ToastUtil.showToast(this, GlobalState.loginInfo.getSuccessTip());
                // Sending 9 at once shows 60S right after the code request succeeds.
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
                //判断显示修改按钮和默认类型
                if (emailStatus.equals("0") && phoneStatus.equals("0")) {
                    changeView.setVisibility(View.VISIBLE);
                    phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                    checkType = "1";
                } else if (emailStatus.equals("0") && phoneStatus.equals("1")) {
                    changeView.setVisibility(View.GONE);
                    phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
                    checkType = "1";
                } else if (emailStatus.equals("1") && phoneStatus.equals("0")) {
                    changeView.setVisibility(View.GONE);
                    phoneEmailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
                    checkType = "2";
                }
                break;
        }
    }
}
