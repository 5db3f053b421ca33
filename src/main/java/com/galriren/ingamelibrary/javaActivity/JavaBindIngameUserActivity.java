/*
 * Binds an ingame account to the locally stored user id, using a form whose fields depend on a
 * mode flag. onCreate reads bindingType, lays out the form and fetches the email/phone switches.
 * The change link flips isNewUser between "1" (id and password only) and "0" (adds confirm
 * password and, when switched on, email and phone). The confirm button posts the signed form in
 * bindUser. handleBindResponse and handleSwitchResponse turn the replies into handler codes 3 to
 * 6, of which dispatchMessage handles 3, 4 and 5. On success the code also reports to the SDK's
 * OnBindListener, stores the returned token and user id, and broadcasts to the float receiver.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaBindIngameUserActivity extends BaseActivity implements View.OnClickListener {

    private String bindingType, ingameUsername, ingamePassword, confirmPassword, email, phone;
    /**
     * isNewUser is sent as isNew and also picks the form layout. The two switch values stay null
     * until the switch request succeeds; a switch equal to "0" means its field may be shown.
     */
    private String isNewUser = "1", emailSwitch, phoneSwitch;//账号是否注册过
    private EditText ingameIdEdit, ingamePwdEdit, confirmPwdEdit, emailEdit, phoneEdit;
    private ProgressBar progressBar;
    private TextView changeTextView;
    /**
     * Taken from IngameSdkManager once in onCreate and may be null, so every call through it is
     * guarded.
     */
    private OnBindListener bindListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_bind_ingame_user);
        progressBar = findViewById(R.id.progress_bar);
        //获取绑定方式
        bindingType = getIntent().getStringExtra("bindingType");

        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        initViews();
        // This runs after initViews, so when bindingType is "2", isNewUser is already "0" by the
        // time message 5 decides whether email and phone appear.
        fetchEmailPhoneSwitch();
    }

    private void initViews() {
        LinearLayout backLayout = findViewById(R.id.j_title_back_ll);
        TextView titleTextView = findViewById(R.id.j_title_tv);
        ImageView closeImg = findViewById(R.id.j_title_right_img);

        LinearLayout linearLayoutContent = findViewById(R.id.j_bind_ingame_content_ll);

        changeTextView = findViewById(R.id.j_bind_ingame_change_tv);
        ingameIdEdit = findViewById(R.id.j_bind_ingame_id_edt);
        ingamePwdEdit = findViewById(R.id.j_bind_ingame_pwd_edt);
        confirmPwdEdit = findViewById(R.id.j_bind_ingame_confirm_pwd_edt);
        emailEdit = findViewById(R.id.j_bind_ingame_email_edt);
        phoneEdit = findViewById(R.id.j_bind_ingame_phone_edt);
        Button btnSure = findViewById(R.id.j_bind_ingame_sure_btn);

        // A showType of "2" narrows the content to 70% width and puts a close icon in the title;
        // any other value shows the back link instead. Both lead to finish through onClick.
        if ("2".equals(GlobalState.showType)){
            setViewWidth70Percent(linearLayoutContent);
            closeImg.setVisibility(View.VISIBLE);

            closeImg.setImageResource(R.mipmap.bzly_close_img);
        }else {
            backLayout.setVisibility(View.VISIBLE);
        }
        // Each label and hint falls back to an empty string when loginInfo is null.
        titleTextView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getBindTitle() : "");
        changeTextView.setText(GlobalState.loginInfo != null ?  GlobalState.loginInfo.getSwitchToLoginText() : "");

        ingameIdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getIngameIdHint() : "");
        ingamePwdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPasswordHint() : "");
        confirmPwdEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmPasswordHint() : "");
        emailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
        phoneEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");

        btnSure.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSureButtonText() : "");


        // Binding type "2" opens straight in the "0" layout with the confirm field. Email and
        // phone are left to message 5, because the switches are not known yet.
        if (bindingType.equals("2")){
            confirmPwdEdit.setVisibility(View.VISIBLE);
            isNewUser = "0";
            changeTextView.setText(GlobalState.loginInfo.getSwitchToBindText());
        }


        backLayout.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        changeTextView.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }
    // 获取邮箱手机号是否开启
    private void fetchEmailPhoneSwitch() {

        Map<String, String> commonParams = CommonParams.getCommonParams();
        // Only the common parameters go into this request, and the token is added last so the
        // signature covers all of them.
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));

        PostFormBuilder form = OkHttpUtils.post().url("https://api.platform.example/api/Sdk/emailPhoneSwitch");
        form.params(commonParams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);

                // An empty reply is skipped, which leaves both switches null, so the email and
                // phone fields stay hidden.
                if (!StringUtils.isEmpty(response)) {
                    handleSwitchResponse(response);
                }

            }
        });
    }

    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        // Receivers of this action get "message" set to "success". It is sent only from message 3.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message","success");
        JavaBindIngameUserActivity.this.sendBroadcast(intent);
        LogUtils.d("发送 绑定ingame成功广播");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.j_title_back_ll || view.getId() == R.id.j_title_right_img){
            finish();
        }else if (view.getId() == R.id.j_bind_ingame_change_tv) {//创建新账号 或跳转登录
            // Switching to "0" shows email and phone only when their switch is "0". If the switch
            // reply has not arrived yet, "0".equals(null) is false and the fields stay hidden
            // until message 5 checks again. Switching back to "1" hides all three extra fields.
            if (isNewUser.equals("1")) {//是新用户 或当前是登录页面
                confirmPwdEdit.setVisibility(View.VISIBLE);
                if ("0".equals(emailSwitch)) emailEdit.setVisibility(View.VISIBLE);//开启才显示
                if ("0".equals(phoneSwitch)) phoneEdit.setVisibility(View.VISIBLE);

                isNewUser = "0";
                changeTextView.setText(GlobalState.loginInfo.getSwitchToBindText());
            }else {
                confirmPwdEdit.setVisibility(View.GONE);
                emailEdit.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                isNewUser = "1";
                changeTextView.setText(GlobalState.loginInfo.getSwitchToLoginText());
            }
        }else if (view.getId() == R.id.j_bind_ingame_sure_btn) {//绑定
            // All five fields are read even when hidden, so the request always carries
            // confirmPassword, email and phone, possibly as empty strings.
            ingameUsername = ingameIdEdit.getText().toString().trim();
            ingamePassword = ingamePwdEdit.getText().toString().trim();
            confirmPassword = confirmPwdEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();
            phone = phoneEdit.getText().toString().trim();

            bindUser(ingameUsername, ingamePassword, confirmPassword, email, phone, isNewUser);
        }
    }
    // 绑定用户
    private void bindUser(final String ingameUsername, final String ingamePassword, final String confirmPassword,
                          String email, String phone, String isNewUser) {
        showProgressBarWithFlags(progressBar);

        //本地获取用户id
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ："+userId);

        //拼接参数
        Map<String, String> commonParams = CommonParams.getCommonParams();
        commonParams.put("userId", userId);
        commonParams.put("id", "8");
        commonParams.put("isNew", isNewUser);
        commonParams.put("ingameUsername", ingameUsername);
        commonParams.put("ingamePassword", ingamePassword);
        commonParams.put("confirmPassword", confirmPassword);
        commonParams.put("email", email);
        commonParams.put("phone", phone);
        commonParams.put("deviceId", deviceId);
        //是否选中区服，0选中，1-不选中
        if (GlobalState.isLuckGame.equals("0")){
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)){
                commonParams.put("serverId", serverId);
            }
        }
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));

        PostFormBuilder form = OkHttpUtils.post().url("https://api.platform.example/api/login/bindUser");
        form.params(commonParams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());

                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response received");

                hideProgressBarClearFlags(progressBar);

                // The username and password come from the click through bindUser, so the username
                // can be stored on success.
                handleBindResponse(response, ingameUsername, ingamePassword);

            }
        });
    }

    private void handleBindResponse(String json, String ingameUsername, String ingamePassword) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            // Only code "200" counts as success. Any other code, including a missing one read as
            // "", goes to bindFail and to message 4 with the server's msg.
            if (code.equals("200")){

                // getJSONObject throws if "data" is missing or is not an object. That lands in the
                // catch, which reports bindFail without a toast.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(dataObject, "userId", "");
                String accountName = StringUtils.tryGetString(dataObject, "username", "");
                String nickname = StringUtils.tryGetString(dataObject, "nickname", "");
                String coin = StringUtils.tryGetString(dataObject, "coin", "");
                String headIcon = StringUtils.tryGetString(dataObject, "head_icon", "");
                String token = StringUtils.tryGetString(dataObject, "token", "");
                String award = StringUtils.tryGetString(dataObject, "award", "");

                // 绑定账号成功回调
                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }

                //存储信息
                UPreferences.putString(this, "INGAME_USERNAME", ingameUsername);
                UPreferences.putString(this, "INGAME_PWD", "");
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);

                Message m = Message.obtain();
                m.what = 3;
                m.obj = msg;

                handler.sendMessage(m);


            }else {

                if (bindListener != null) {
                    bindListener.bindFail();
                }

                Message m = Message.obtain();
                m.what = 4;
                m.obj = msg;
                handler.sendMessage(m);
            }

        } catch (JSONException e) {
            // A reply that is not valid JSON reports bindFail but sends no message, so no toast
            // appears and the screen stays open.
            e.printStackTrace();
            if (bindListener != null) {
                bindListener.bindFail();
            }
        }
    }

    private void handleSwitchResponse(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            // A "200" reply records both switches and posts message 5. Any other code posts 6,
            // which dispatchMessage has no case for.
            if (code.equals("200")){

                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null){
                    // A missing key reads as "". Since only "0" shows a field, a missing key keeps
                    // that field hidden.
                    emailSwitch = StringUtils.tryGetString(dataObject, "email", "");
                    phoneSwitch = StringUtils.tryGetString(dataObject, "phone", "");

                    handler.sendEmptyMessage(5);
                }


            }else {

                handler.sendEmptyMessage(6);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);

                // The caller receives RESULT_OK. finish only schedules the close, so the broadcast
                // below still goes out.
                setResult(RESULT_OK);
                finish();

                //发送广播
                sendBindSuccessBroadcast();
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 5:
                // Visibility is set again against the current mode, so a reply that arrives after
                // the user switched modes still gives the right fields. For example, email "0"
                // with isNewUser "1" keeps email hidden until the user switches to "0".
                if (emailSwitch.equals("0")&&isNewUser.equals("0")){
                    emailEdit.setVisibility(View.VISIBLE);
                }else {
                    emailEdit.setVisibility(View.GONE);
                }
                if (phoneSwitch.equals("0")&&isNewUser.equals("0")){
                    phoneEdit.setVisibility(View.VISIBLE);
                }else {
                    phoneEdit.setVisibility(View.GONE);
                }

                break;


        }
    }


}
