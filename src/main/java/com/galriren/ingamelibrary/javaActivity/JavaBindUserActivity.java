/*
 * Lets a signed-in user link an extra account to their SDK user. onCreate posts a signed request
 * for the enabled bind types and parses them into BindTypeBean items, which the handler later
 * shows in a five-column grid. Tapping an item starts its flow: a nested bind screen, or Huawei,
 * Twitter or Google sign-in. Each sign-in result comes back through onActivityResult or the
 * Twitter callback and goes to bindAccount. handleBindResponse then calls the listener, stores the
 * token and user id, and sends handler messages that dispatchMessage turns into toasts, closing
 * the screen and a broadcast.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.galriren.ingamelibrary.bean.BindTypeBean;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginButtonAdapter;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  绑定
 */
public class JavaBindUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from IngameSdkManager in onCreate and may be null, so each use checks it before
     * calling bindSuccess or bindFail.
     */
    private OnBindListener bindListener;
    /**
     * Filled only from the bind-type response and read by position in the item click handler, so
     * the adapter's positions must match this list's order; it is never cleared here, so each
     * addAll appends.
     */
    private List<BindTypeBean> bindTypes = new ArrayList<>();
    private LoginButtonAdapter bindTypeAdapter;
    private ProgressBar progressBar;
    /**
     * Created on each Twitter tap; onActivityResult forwards request code 140 to it, so it must
     * exist before that result arrives.
     */
    private TwitterLoginUtils twitterLoginUtils;

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener, so any other view id is ignored.
        if (v.getId() == R.id.j_bind_user_back_ll) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_bind_user);
        progressBar = findViewById(R.id.progress_bar);
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        // Starts the bind-type request; its results reach the grid later through handler message
        // 1, which needs the bindTypeAdapter that initViews creates.
        loadBindTypes();
        initViews();
    }

    private void initViews() {
        LinearLayout backLl = findViewById(R.id.j_bind_user_back_ll);
        TextView titleTv = findViewById(R.id.j_bind_user_title_tv);
        TextView otherTv = findViewById(R.id.j_login_other_tv);
        RecyclerView bindTypeList = findViewById(R.id.j_bind_user_recycler);

        // When loginInfo is null, both the title and the other-login text fall back to an empty
        // string.
        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getName() : "");
        otherTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getLoginOtherText() : "");

        backLl.setOnClickListener(this);

        // Five columns: with seven bind types the grid shows two rows, five items and then two.
        bindTypeList.setLayoutManager(new GridLayoutManager(this, 5));
        bindTypeAdapter = new LoginButtonAdapter(this);
        bindTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("点击了第" + position + "项");
                // Branches on the tapped item's type string: "9" opens JavaBindIngameUserActivity
                // with bindingType "1" under request code 1, "10" starts Huawei sign-in, "3"
                // Twitter sign-in, and "7" Google sign-in under request code 1002; any other type
                // does nothing.
                if (bindTypes.get(position).getType().equals("9")) {
                    Intent intent = new Intent(JavaBindUserActivity.this, JavaBindIngameUserActivity.class);
                    intent.putExtra("bindingType", "1");
                    startActivityForResult(intent, 1);
                } else if (bindTypes.get(position).getType().equals("10")) {
                    startHuaweiSignIn();
                }else if (bindTypes.get(position).getType().equals("3")) {
                    loginWithTwitter();
                }else if (bindTypes.get(position).getType().equals("7")) {
                    GoogleSignInHelper.startSignIn(JavaBindUserActivity.this,1002);
                }
            }
        });
        bindTypeList.setAdapter(bindTypeAdapter);
    }

    /**
     * Launches the Huawei sign-in screen with default auth params plus a requested authorization
     * code; the result comes back to onActivityResult under request code 1001.
     */
    private void startHuaweiSignIn(){
        // 登录验证请求授权码
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        authParamsHelper.setAuthorizationCode();
        AccountAuthParams authParams = authParamsHelper.createParams();
        AccountAuthService service = AccountAuthManager.getService(this, authParams);
        startActivityForResult(service.getSignInIntent(), 1001); // Indicate the request code, which is used to obtain authorizationCode or AuthAccount during the callback.
    }

    private void loadBindTypes() {
        // The progress bar shown here is hidden in both onError and onResponse, before any
        // parsing.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        // The common params are signed first and the signature is added afterwards as
        // checkParamToken, so the token itself is not part of what is signed.
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);

        OkHttpUtils.post().url("https://service.example/api/sdk/bindTypeSwitch").params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);

                        // An empty body returns without a message, leaving the grid empty.
                        if (StringUtils.isEmpty(response))
                            return;
                        try {
                            List<BindTypeBean> bindTypeBeans = parseBindTypes(response);
                            // A null result (code other than "200") or an empty list goes through
                            // onError, which logs and hides the progress bar again; no toast is
                            // shown.
                            if (bindTypeBeans != null && bindTypeBeans.size() > 0) {
                                bindTypes.addAll(bindTypeBeans);
                                handler.sendEmptyMessage(1);
                            } else {
                                onError(null, new Exception(), 0);
                            }
                        } catch (JSONException e) {
                            onError(null, new Exception(), 0);
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Returns null unless the top-level code is "200". Otherwise it maps each data element to a
     * BindTypeBean, building the icon url from the service base plus StringUtils.subUrl(url) and
     * keeping type and jumpurl as given, with missing fields read as empty strings. A missing or
     * non-array data field throws JSONException to the caller.
     */
    synchronized List<BindTypeBean> parseBindTypes(String content) throws JSONException {
        JSONObject object = new JSONObject(content);
        String code = StringUtils.tryGetString(object, "code", "");
        String msg = StringUtils.tryGetString(object, "msg", "");

        if (code.equals("200")) {
            List<BindTypeBean> bindTypeBeans = new ArrayList<>();
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                String url = StringUtils.tryGetString(item, "url", "");
                String type = StringUtils.tryGetString(item, "type", "");
                String jumpUrl = StringUtils.tryGetString(item, "jumpurl", "");

                BindTypeBean bindTypeBean = new BindTypeBean();
                bindTypeBean.setUrl("https://service.example/" + StringUtils.subUrl(url));
                bindTypeBean.setType(type);
                bindTypeBean.setJumpUrl(jumpUrl);
                bindTypeBeans.add(bindTypeBean);
            }
            return bindTypeBeans;
        }
        return null;
    }

    /**
     * Registers the Twitter callback on a new TwitterLoginUtils. On success it binds with target
     * "twitter", the numeric user id as uid and the user name as nickname, and leaves email, icon
     * and gender empty.
     */
    private void loginWithTwitter() {
        LogUtils.d("twitter登录 -- step1");
        twitterLoginUtils = new TwitterLoginUtils(this);

        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtils.d("twitter登录 -- step2");
                TwitterSession session = result.data;
                String userName = session.getUserName();
                long userId = session.getUserId();
                LogUtils.d("twitter登录 -- userName:" + userName + ",userId:" + userId);
                bindAccount("twitter", String.valueOf(userId), userName, "", "", "", "2");
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed Twitter login is only logged; the user stays on the grid.
                LogUtils.d("twitter登录 -- failure step5");
            }
        });
    }

    /**
     * Shared by every provider: shows the progress bar, adds the provider fields to the common
     * params, then signs and posts them; uid is sent under both uid and token.
     */
    private void bindAccount(String target, String uid, String nickname, String email, String icon, String gender, String bindType) {
        showProgressBarWithFlags(progressBar);

        // The current SDK user id comes from preferences and falls back to an empty string when
        // nothing is stored.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("target", target);
        params.put("uid", uid);
        params.put("token", uid);
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindType);
        params.put("userId", userId);
        params.put("deviceId", deviceId);

        // serverId is added only when isLuckGame is "0" and a server id has been stored; otherwise
        // the key is left out of both the request and the signature.
        if (GlobalState.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId))
                params.put("serverId", serverId);
        }

        // Signing runs after every field, including the optional serverId, is in the map, and the
        // signature is added last.
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);

        LogUtils.d("target:" + target + ",token:" + uid + ",nickname:" + nickname + ",email:" + email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindType + ",userId:" + userId);

        OkHttpUtils.post().url("https://service.example/api/login/openidLogin").params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // A network error ends in onError and never reaches this call, so
                        // bindListener is not called in that case.
                        handleBindResponse(response);
                    }
                });
    }

    /**
     * 绑定账号
     */
    private void handleBindResponse(String content) {
        // On code "200" it reports token and award to the listener, stores them under TOKEN and
        // USER_ID_KEY, and sends message 3 with the server msg. Any other code calls bindFail and
        // sends message 4. Malformed JSON or a missing data object calls bindFail with no message,
        // so no toast appears.
        try {
            JSONObject object = new JSONObject(content);
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = object.getJSONObject("data");
                String userId = StringUtils.tryGetString(dataObject, "userId", "");
                String username = StringUtils.tryGetString(dataObject, "username", "");
                String nickName = StringUtils.tryGetString(dataObject, "nickname", "");
                String coin = StringUtils.tryGetString(dataObject, "coin", "");
                String head_icon = StringUtils.tryGetString(dataObject, "head_icon", "");
                String token = StringUtils.tryGetString(dataObject, "token", "");
                String award = StringUtils.tryGetString(dataObject, "award", "");

                UserBean userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUsername(username);
                userBean.setNickname(nickName);
                userBean.setCoin(coin);
                userBean.setHead_icon(head_icon);
                userBean.setToken(token);

                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }

                // Overwriting USER_ID_KEY means the next bindAccount call sends the id returned
                // here.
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
            if (bindListener != null) {
                bindListener.bindFail();
            }
            e.printStackTrace();
        }
    }

    /**
     * Notifies receivers registered for this action that binding succeeded, with the extra
     * "message" set to "success".
     */
    private void sendBindSuccessBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 绑定ingame成功广播");
    }


    /**
     * Handles the codes this class sends to handler: 1 hands the whole bindTypes list to the
     * adapter, 3 shows the server message, closes the screen and broadcasts success, and 4 only
     * shows the message; other codes are ignored.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("btnList :" + bindTypes.size());
                bindTypeAdapter.setLoginButtons(bindTypes);
                break;
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                sendBindSuccessBroadcast();
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1 only RESULT_OK closes this screen; any other result from the nested bind
        // leaves the grid open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //ing绑定成功
            LogUtils.d("ingame绑定成功返回，直接关闭");
            finish();
        } else if (requestCode == 1001) { // 华为绑定授权回调
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                AuthAccount authAccount = authAccountTask.getResult();
                LogUtils.d("serverAuthCode received:" + !StringUtils.isEmpty(authAccount.getAuthorizationCode()));

                String displayName = StringUtils.isEmpty(authAccount.getDisplayName()) ? "" : authAccount.getDisplayName();
                String email = StringUtils.isEmpty(authAccount.getEmail()) ? "" : authAccount.getEmail();
                // A gender of -1 is sent as an empty string; any other value, for example 1, is
                // sent as its text "1".
                String gender = authAccount.getGender() == -1 ? "" : String.valueOf(authAccount.getGender());
                String openId = !StringUtils.isEmpty(authAccount.getOpenId()) ? authAccount.getOpenId() : "";
                LogUtils.d("displayName:" + displayName + ",email:" + email + ",gender:" + gender + ",openId:" + openId);
                // The openId serves as uid and token for Huawei, so an empty openId is still sent
                // as an empty uid.
                bindAccount("huawei", openId, displayName, email, "", gender, "2");
            } else {
                // The sign-in failed.
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
            }
        }else if (requestCode == 1002) {    // 谷歌授权回调
            LogUtils.d("谷歌授权回调");
            // Passes 1002 as the expected request code. On success the account id, name and email
            // are bound with target "google"; on failure only a log line is written.
            GoogleSignInHelper.handleActivityResult(requestCode, data, 1002, new GoogleSignInHelper.SignInCallback() {
                @Override
                public void onSignInSuccess(String accountId, String name, String email) {
                    LogUtils.d("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + accountId);
                    bindAccount("google", accountId, name, email, "", "", "2");
                }

                @Override
                public void onSignInFailed() {
                    LogUtils.d("谷歌授权失败");
                }
            });
        }else if (requestCode == 140) {    // twitter
            LogUtils.d("twitter登录 -- step6");
            // Forwards the result to the TwitterLoginUtils created in loginWithTwitter, which
            // holds the registered callback.
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }
}
