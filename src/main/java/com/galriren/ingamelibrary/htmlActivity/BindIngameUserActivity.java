/*
 * Runs the web bind flow: the page submits JSON through the bridge, submitBind reads its fields
 * and bindUser posts the signed bind request. handleBindResponse then informs the bind listener,
 * saves the new login values on success and posts message 3 or 4 to the handler. dispatchMessage
 * shows the server text there and, on success, returns RESULT_OK, closes the screen and broadcasts
 * the bind.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定ingame账号页面: the web twin of JavaBindIngameUserActivity. The page is the one named by
 * the "url" extra (the jumpurl the bind page gives for this bind type); without it nothing is
 * loaded. The page submits through the "Answer" bridge, and the bind request is the one the Java
 * screen sends. Extra "bindingType" "2" makes a submit without "isNew" create a new account.
 */
public class BindIngameUserActivity extends BaseActivity {

    private ProgressBar progressBar;
    private String bindingType;
    private OnBindListener bindListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_ingame_user);

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.bind_ingame_user_web_view);
        //获取绑定方式
        bindingType = getIntent().getStringExtra("bindingType");
        // Read once here, so a bind listener registered with the manager after this screen opens
        // is not told of this bind; null means no callback at all.
        bindListener = IngameSdkManager.getInstance().getOnBindListener();

        //绑定进度监听事件
        bindProgressListener(progressBar);
        // The bridge is added before the page loads, so it is in place when the page runs.
        webView.addJavascriptInterface(new BindIngameUserJsBridge(this), "Answer");
        String bindUrl = getIntent().getStringExtra("url");
        LogUtils.d("bindUrl :" + bindUrl);
        // With a missing or empty url nothing loads, so no page can ever call the bridge and the
        // screen stays open until the user leaves it.
        if (!StringUtils.isEmpty(bindUrl)) {
            webView.loadUrl(bindUrl);
        }
    }

    /**
     * 设置H5交互方法; these run on a WebView thread, results reach the UI through the handler.
     */
    public class BindIngameUserJsBridge {

        /**
         * The activity argument is not kept; the bridge reaches the screen through the inner
         * class's outer instance instead.
         */
        public BindIngameUserJsBridge(Activity activity) {
        }

        /**
         * 绑定
         *
         * @param bindInfo {isNew, ingameUsername, ingamePassword, confirmPassword, email, phone}
         */
        @JavascriptInterface
        public void bindUserSubmit(String bindInfo) {
            // the submitted info carries the password, so it is not logged
            LogUtils.d("点击了绑定");
            // An empty or null submission is dropped without a toast or a listener call.
            if (!StringUtils.isEmpty(bindInfo)) {
                submitBind(bindInfo);
            }
        }

        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了返回");
            finish();
        }
    }

    private void submitBind(String bindInfoStr) {
        try {
            JSONObject bindInfo = new JSONObject(bindInfoStr);
            // "0" creates a new account, "1" binds an existing one, as in the Java screen.
            String isNewUser = StringUtils.tryGetString(bindInfo, "isNew", "2".equals(bindingType) ? "0" : "1");
            // Missing fields become "" and the request is still sent; this screen does no format
            // or match check on them.
            String ingameUsername = StringUtils.tryGetString(bindInfo, "ingameUsername", "");
            String ingamePassword = StringUtils.tryGetString(bindInfo, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(bindInfo, "confirmPassword", "");
            String email = StringUtils.tryGetString(bindInfo, "email", "");
            String phone = StringUtils.tryGetString(bindInfo, "phone", "");
            bindUser(ingameUsername, ingamePassword, confirmPassword, email, phone, isNewUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 绑定用户
    private void bindUser(final String ingameUsername, final String ingamePassword, String confirmPassword,
                          String email, String phone, String isNewUser) {
        // Shown before the request; both onError and onResponse hide it, so each outcome of the
        // call clears it.
        showProgressBarWithFlags(progressBar);

        //本地获取用户id
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);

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
        if (GlobalState.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                commonParams.put("serverId", serverId);
            }
        }
        // Signed last, so checkParamToken covers every other field.
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));

        OkHttpUtils.post().url("https://api.platform.example/api/login/bindUser").params(commonParams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response received");
                hideProgressBarClearFlags(progressBar);
                handleBindResponse(response, ingameUsername, ingamePassword);
            }
        });
    }

    private void handleBindResponse(String json, String ingameUsername, String ingamePassword) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                // A 200 reply without a "data" object throws here and lands in the catch, which
                // reports bindFail even though the server said success.
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");
                String token = StringUtils.tryGetString(data, "token", "");
                String award = StringUtils.tryGetString(data, "award", "");

                // 绑定账号成功回调
                if (bindListener != null) {
                    // The listener hears of success before the new token and user id are saved
                    // below.
                    bindListener.bindSuccess(token, award);
                }

                //存储信息
                UPreferences.putString(this, "INGAME_USERNAME", ingameUsername);
                UPreferences.putString(this, "INGAME_PWD", "");
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);

                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            } else {
                if (bindListener != null) {
                    bindListener.bindFail();
                }

                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (bindListener != null) {
                bindListener.bindFail();
            }
        }
    }

    /**
     * 广播通知主界面已绑定上
     */
    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        // Sent as an implicit broadcast with this action and "message" set to "success", for
        // whatever receiver is registered for it.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 绑定ingame成功广播");
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 3://绑定成功
                ToastUtil.showToast(this, (String) msg.obj);
                // BindUserActivity closes itself too when this result is RESULT_OK.
                setResult(RESULT_OK);
                finish();
                //发送广播，通知绑定成功
                sendBindSuccessBroadcast();
                break;
            case 4://绑定失败
                // On failure the screen stays open with the page, so the user can correct the
                // fields and submit again.
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }
}
