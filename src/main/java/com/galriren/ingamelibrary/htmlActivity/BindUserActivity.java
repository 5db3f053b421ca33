/*
 * Shows a web page offering ways to bind the current player to a third-party account, then submits
 * the chosen identity to a backend. On creation it asks NetUtil for page "15", turns the reply
 * into a URL through ParseHtml5UrlDataUtil, and loads that URL once message 1 reaches
 * dispatchMessage. Script on the page calls the "Answer" bridge to start Huawei, Twitter or Google
 * sign-in, or to open BindIngameUserActivity. Each sign-in ends in submitBindRequest, either from
 * onActivityResult or from the Twitter callback. handleBindResponse reads the signed POST's reply,
 * tells the OnBindListener, stores the token and user id, and posts message 3 or 4.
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
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.util.NetUtil;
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

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户页面
 */
public class BindUserActivity extends BaseActivity {

    private ProgressBar progressBar;

    /**
     * Written only by onParseSuccess, just before it sends message 1, so case 1 of dispatchMessage
     * always reads the parsed URL.
     */
    private String bindUserUrl;
    /**
     * Fetched once from the IngameSdkManager singleton; it can be null, so every call site checks
     * it first.
     */
    private OnBindListener bindListener;
    /**
     * Stays null until startTwitterLogin runs; the request-140 branch of onActivityResult forwards
     * to this instance.
     */
    private TwitterLoginUtils twitterLoginUtils;

    /**
     * The progress listener is attached before the page is requested. The bridge is registered
     * here, while the URL itself is only loaded later, in dispatchMessage case 1, after the
     * network reply has been parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_user);

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.bind_user_web_view);
        bindListener = IngameSdkManager.getInstance().getOnBindListener();

        //绑定进度监听事件
        bindProgressListener(progressBar);
        //请求网页
        requestBindPage();

        //设置与H5交互
        webView.addJavascriptInterface(new BindUserJsBridge(this), "Answer");
    }

    /**
     * 设置H5交互方法
     */
    public class BindUserJsBridge {

        /**
         * The activity argument is ignored; the bridge reaches the screen through its enclosing
         * BindUserActivity instance.
         */
        public BindUserJsBridge(Activity activity) {

        }

        /**
         * Expects a JSON string such as {"type":"9","jumpurl":""}. Missing keys fall back to "",
         * so an unknown or absent type does nothing. Malformed JSON is printed and otherwise
         * ignored.
         */
        @JavascriptInterface
        public void bindUserType(String bindType) {
            LogUtils.d("绑定方式 bindType:" + bindType);
            if (!StringUtils.isEmpty(bindType)) {
                //解析
                try {
                    JSONObject jsonObject = new JSONObject(bindType);
                    String type = StringUtils.tryGetString(jsonObject,"type","");
                    String jumpurl = StringUtils.tryGetString(jsonObject,"jumpurl","");
                    // Type "8" opens BindIngameUserActivity with bindingType "1" and the page's
                    // jumpurl under request code 1. A RESULT_OK reply to that request closes this
                    // screen in onActivityResult.
                    if ("8".equals(type)) {
                        Intent intent = new Intent(BindUserActivity.this, BindIngameUserActivity.class);
                        intent.putExtra("bindingType","1");
                        intent.putExtra("url", jumpurl);
                        startActivityForResult(intent,1);
                    } else if ("9".equals(type)) {
                        //9：华为授权
                        startHuaweiSignIn();
                    }else if ("3".equals(type)) {
                        //3：推特授权
                        startTwitterLogin();
                    }else if("7".equals(type)) {
                        //7：谷歌授权
                        GoogleSignInHelper.startSignIn(BindUserActivity.this, 1002);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Lets the page close this screen without binding anything.
         */
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }
    }

    /**
     * 广播通知主界面已绑定上
     */
    private void sendBindSuccessBroadcast(){
        // The broadcast uses a fixed action string with message "success". It is sent from
        // dispatchMessage case 3 after a bind succeeds.
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message","success");
        sendBroadcast(intent);
        LogUtils.d("发送 绑定nimbus成功广播");
    }

    /**
     * 华为登录
     */
    private void startHuaweiSignIn() {
        // Authorization-code mode is requested, so getAuthorizationCode can be read when the
        // result returns under request code 1001.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                // 授权码模式。
                .setAuthorizationCode()
                .createParams();

                // 创建AccountAuthService对象，并通过getSignInIntent创建华为授权登录请求。
                AccountAuthService authService = AccountAuthManager.getService(BindUserActivity.this, authParams);

                // 拉起华为登录授权页面。
                startActivityForResult(authService.getSignInIntent(), 1001);
    }

    /**
     * twitter登录事件
     */
    private void startTwitterLogin(){
        LogUtils.d("twitter登录 -- step1");
        // Each tap builds a fresh TwitterLoginUtils and replaces the previous one. Its callback
        // fires only after the request-140 result is forwarded to it.
        twitterLoginUtils = new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtils.d("twitter登录 -- step2");
                // The numeric Twitter user id, turned into text, becomes uid, and the user name
                // becomes nickname. Email, icon and gender are sent as "", with bindtype "2".
                TwitterSession session = result.data;
                String userName = session.getUserName();

                // id to track user
                long userId = session.getUserId();
                LogUtils.d("twitter登录 -- userName:" + userName + ",userId:" + userId);

                //提交绑定信息到服务端
                submitBindRequest("twitter", String.valueOf(userId), userName, "", "", "","2");
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed Twitter login is only logged; no toast is shown and the listener is not
                // told.
                LogUtils.d("twitter登录 -- failure step5");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 acts only on RESULT_OK; any other result leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //绑定成功返回，直接关闭
            LogUtils.d("nimbus绑定成功返回，直接关闭");
            finish();
        }else if (requestCode == 1001) {
            //华为授权登录
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // 登录成功。
                AuthAccount authAccount = authAccountTask.getResult();

                String serverAuthCode = authAccount.getAuthorizationCode();
                // Only the presence of the authorization code is logged. The code is not
                // submitted: the bind request carries openId as uid.
                LogUtils.d("serverAuthCode received:" + !StringUtils.isEmpty(serverAuthCode));
                String displayName = StringUtils.isEmpty(authAccount.getDisplayName())? "" : authAccount.getDisplayName();
                String email = StringUtils.isEmpty(authAccount.getEmail()) ? "" : authAccount.getEmail();
                // A gender of -1 becomes ""; any other value is sent as its number in text, for
                // example 0 becomes "0".
                String gender = authAccount.getGender() == -1 ? "" : String.valueOf(authAccount.getGender()) ;
                String openId =  StringUtils.isEmpty(authAccount.getOpenId()) ? "" : authAccount.getOpenId();

                LogUtils.d("displayName:"+displayName
                        + ",email:"+email
                        + ",gender:"+gender
                        + ",openId:"+openId
                );

                //提交绑定信息到服务端
                submitBindRequest("huawei", openId, displayName, email, "", gender,"2");
            } else {
                // 登录失败。
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
            }
        }else if(requestCode == 1002) { //谷歌登录
            LogUtils.d("谷歌授权回调");
            // The helper receives both the actual request code and the expected 1002, plus a
            // callback that submits the Google id, display name and email.
            GoogleSignInHelper.handleActivityResult(requestCode, data, 1002, new GoogleSignInHelper.SignInCallback() {
                @Override
                public void onSignInSuccess(String id, String displayName, String email) {
                    LogUtils.d("谷歌授权成功 name:"+displayName+",email:"+email+",id:"+id);
                    //提交绑定信息到服务端
                    submitBindRequest("google", id, displayName, email, "", "","2");
                }

                @Override
                public void onSignInFailed() {
                    LogUtils.d("谷歌授权失败");
                }
            });
        } else if (requestCode == 140) {
            LogUtils.d("twitter登录 -- step6");
            // Request code 140 is handed, with resultCode and data, to the TwitterLoginUtils
            // created in startTwitterLogin.
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The callback is registered with NetUtil before getHtml5("15") is called, so it is in place
     * when the reply arrives. On error only the loader is hidden, and the page stays blank with no
     * toast.
     */
    private void requestBindPage(){
        //显示loading
        showProgressBarWithFlags(progressBar);
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" +e.toString());
                //隐藏loading
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                //隐藏loading
                hideProgressBarClearFlags(progressBar);
                parseBindPage(response);
            }
        });
        //15 绑定页面
        NetUtil.getHtml5("15");
    }

    /**
     * 得到绑定页面 请求后，需要解析页面连接
     * @param response
     */
    private void parseBindPage(String response){
        // The parse callback is set before parseHtml5UrlData runs. Success stores the URL and
        // sends message 1; a parse failure or JSONException sends message 2 carrying the error
        // text for a toast.
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String errorMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = errorMsg;
                    handler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String url) {
                    //解析成功
                    bindUserUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * 发起绑定请求后，处理返回数据
     * @param jsonStr
     */
    private void handleBindResponse(String jsonStr){
        // Only code "200" counts as success. A missing "data" object makes getJSONObject throw,
        // which lands in the catch as a failed bind. Example:
        // {"code":"200","msg":"ok","data":{"userId":"5","token":"t"}} notifies the listener with
        // token "t", stores "t" and "5", and sends message 3 with "ok".
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            String msg = StringUtils.tryGetString(jsonObject,"msg","");
            if ("200".equals(code)) {
                //绑定成功
                JSONObject data = jsonObject.getJSONObject("data");
                // Absent fields in data default to "", so a success reply without a token stores
                // an empty TOKEN.
                String userId = StringUtils.tryGetString(data,"userId","");
                String username = StringUtils.tryGetString(data,"username","");
                String nickname = StringUtils.tryGetString(data,"nickname","");
                String coin = StringUtils.tryGetString(data,"coin","");
                String head_icon = StringUtils.tryGetString(data,"head_icon","");
                String token = StringUtils.tryGetString(data,"token","");
                String award = StringUtils.tryGetString(data,"award","");

                UserBean userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUsername(username);
                userBean.setNickname(nickname);
                userBean.setCoin(coin);
                userBean.setHead_icon(head_icon);
                userBean.setToken(token);

                    //回调绑定成功后的token数据
                    if (null != bindListener) bindListener.bindSuccess(token,award);

                    //存储token
                    UPreferences.putString(BindUserActivity.this, "TOKEN", token);
                    //用户id
                    UPreferences.putString(BindUserActivity.this, "USER_ID_KEY", userId);

                    //发送消息
                    Message message = Message.obtain();
                    // Message 3 carries the server's msg; dispatchMessage shows it, finishes the
                    // screen and sends the success broadcast.
                    message.what = 3;
                    message.obj = msg;
                    handler.sendMessage(message);

            } else {
                //绑定失败
                if (null != bindListener) bindListener.bindFail();

                //发送消息
                Message message = Message.obtain();
                // Message 4 only shows a toast, so the screen stays open and another method can be
                // tried.
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            //绑定失败
            if (null != bindListener) bindListener.bindFail();
            Message message = Message.obtain();
            message.what = 4;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * 第三方授权后，提交绑定请求
     */
    private void submitBindRequest(final String target, final String uid,
                                   String nickname, String email, String icon, String gender,
                                   String bindtype){
        //显示loading
        showProgressBarWithFlags(progressBar);
        // Reads the USER_ID_KEY value that handleBindResponse writes after a successful bind;
        // before any success it is "".
        String userId = UPreferences.getString(this,"USER_ID_KEY","");
        LogUtils.d("userId ："+userId);
        // Starts from CommonParams and adds the bind fields. deviceId is a field inherited from
        // BaseActivity.
        Map<String, String> mapParams = CommonParams.getCommonParams();
        mapParams.put("target",target);
        mapParams.put("uid",uid);
        // The token parameter carries the same value as uid.
        mapParams.put("token",uid);
        mapParams.put("nickname",nickname);
        mapParams.put("email",email);
        mapParams.put("icon",icon);
        mapParams.put("gender",gender);
        mapParams.put("bindtype",bindtype);
        mapParams.put("userId",userId);
        mapParams.put("deviceId",deviceId);

        // serverId is added only when isLuckGame is "0" and a non-empty server id has been stored;
        // otherwise the key is left out.
        if (GlobalState.isLuckGame.equals("0")) {
            //服务器区分版本
            String serverId = UPreferences.getString(BindUserActivity.this, "SERVER_ID_KEY", "");
            //没有值时，默认请求
            if (!StringUtils.isEmpty(serverId)) {
                mapParams.put("serverId",serverId);
            }
        }

        //签名
        mapParams.put("checkParamToken",SignUtils.sign(mapParams));

        // checkParamToken is computed from the map as it stands after every other key has been
        // put, so any new parameter belongs above the signing line.
        LogUtils.d("target:"+target
                + ",token:"+uid
                + ",nickname:"+nickname
                + ",email:"+email
                + ",icon:"+icon
                + ",gender:"+gender
                + ",bindtype:"+bindtype
                + ",userId:"+userId);
        // On a network error only the loader is hidden; no listener call or toast follows. On a
        // response the loader is hidden before handleBindResponse parses the body.
        OkHttpUtils.post().url("https://sdk-backend.example/api/login/openidLogin")
                .params(mapParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" +e.toString());
                        //隐藏loading
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response received, length:" + (response == null ? 0 : response.length()));
                        //隐藏loading
                        hideProgressBarClearFlags(progressBar);
                        handleBindResponse(response);
                    }
                });
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The what codes match those sent by parseBindPage (1 and 2) and handleBindResponse (3 and
        // 4); any other code is ignored.
        switch (msg.what) {
            case 1:
                //加载网页
                LogUtils.d("bindUserUrl :"+bindUserUrl);
                if (webView != null) {
                    webView.loadUrl(bindUserUrl);
                }
                break;
            case 2:
                //解析失败后提示
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            //绑定成功
            case 3:
                // finish() does not end this method, so the broadcast below is still sent after
                // the screen is asked to close.
                ToastUtil.showToast(this, (String) msg.obj);
                //绑定成功后返回到主界面
                finish();
                //发送广播，通知绑定成功
                sendBindSuccessBroadcast();
                break;
            //绑定失败
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;

        }
    }


}
