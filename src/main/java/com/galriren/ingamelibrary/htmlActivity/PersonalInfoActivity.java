/*
 * Shows a web-based personal-center page for the stored user id and connects the page's buttons to
 * native screens. On creation it fetches the user detail and the page URL with signed POST
 * requests, loads that URL into the inherited web view, exposes a bridge named "Answer" to page
 * script, and registers a receiver that repeats both fetches when an account bind succeeds.
 * Twitter sharing runs as a chain: the share button fetches share text, parseShareInfo posts code
 * 3 or 4, code 3 opens the composer, and onActivityResult reports the outcome. Network results
 * reach the UI as message codes handled in dispatchMessage, and the fields carry data between
 * these steps.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {

    /**
     * One bar shared by the three data requests: each request shows it on start and hides it in
     * both of its callbacks.
     */
    private ProgressBar progressBar;
    /**
     * Read once in onCreate from the SDK manager; may be null, so every use is guarded.
     */
    private OnShareListener shareListener;
    private OnLogoutListener logoutListener;
    /**
     * Created in registerBindReceiver and unregistered in onDestroy, so it must stay the same
     * instance for the activity's whole life.
     */
    private BindIngameReceiver bindReceiver;
    /**
     * Filled by parseShareInfo, then read by shareToTwitter, onActivityResult and
     * reportShareStatus, so the share result always refers to the last fetched text.
     */
    private String shareContent;
    /**
     * Taken from the share-info response and passed unchanged to the share listener with the share
     * outcome.
     */
    private String award;
    /**
     * Set by the HTML URL parse callback and read when message code 1 loads the page.
     */
    private String personalUrl;
    /**
     * Assigned in showModifyDialog; the two button listeners dismiss it through this field.
     */
    private CustomDialog dialog;
    /**
     * Starts as an empty bean and is filled in place by parseUserInfo; headIconBtn and
     * editUserPwdBtn read it, so before the user-detail response arrives they see only the bean's
     * initial values.
     */
    private UserBean userInfo = new UserBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        // Views are found before the requests start, because the request callbacks and the
        // progress binding use progressBar and webView.
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.personal_web_view);
        shareListener = IngameSdkManager.getInstance().getOnShareListener();
        logoutListener = IngameSdkManager.getInstance().getOnLogoutListener();

        bindProgressListener(progressBar);
        // Both requests run asynchronously; the page is loaded only when the URL response arrives,
        // so the user detail and the page load can finish in either order.
        requestUserDetail();//请求个人用户详情
        requestHtmlUrl();
        // Page script reaches the JsBridge methods through the global name Answer, for example
        // Answer.shareTwBtn().
        webView.addJavascriptInterface(new JsBridge(PersonalInfoActivity.this), "Answer");
        registerBindReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; the receiver is created there, so it
        // is set by the time this runs.
        unregisterReceiver(bindReceiver);
        super.onDestroy();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Runs the same two requests as onCreate, so a successful bind refreshes both the cached
        // user detail and the page.
        requestUserDetail();//重新请求个人用户详情
        requestHtmlUrl();
    }

    /**
     * 注册绑定ingame账号成功广播
     */
    private void registerBindReceiver() {
        bindReceiver = new BindIngameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver only fires for broadcasts with exactly this action string, so the sender
        // must use the same value.
        intentFilter.addAction("com.galriren.ingamelibrary.bindFloatReceiver");
        registerReceiver(bindReceiver, intentFilter);
    }

    /**
     * 分享到twitter
     */
    private void shareToTwitter() {
        // The tweet text is whatever parseShareInfo stored; this is only reached through message
        // code 3, which is sent only when that text is non-empty.
        final Intent intent = new TweetComposer.Builder(PersonalInfoActivity.this)
                .text(shareContent)
                .createIntent();
        // The request code must match the check in onActivityResult, which reports the share
        // outcome.
        startActivityForResult(intent, IngameSdkManager.SHARE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share request code is handled here; results for any other request code pass
        // through untouched.
        super.onActivityResult(requestCode, resultCode, data);
        // 分享成功或者失败
        if (requestCode == IngameSdkManager.SHARE_REQUEST_CODE) {
            LogUtils.d("twitter 分享回调 resultCode：" + resultCode);
            if (resultCode == RESULT_OK) {
                LogUtils.d("分享成功");
                // A success toast is shown from the global login info before the listener and the
                // report run.
                ToastUtil.showToast(PersonalInfoActivity.this, GlobalState.loginInfo.getShareSuccessMsg());
                if (shareListener != null) {
                    shareListener.onSharedStatus(0, award, "twitter", shareContent);
                }
                // The share status is only reported to the server when isLuckGame is "0".
                // The toast and the listener are triggered either way.
                if (GlobalState.isLuckGame.equals("0")) {
                    reportShareStatus(0);//上报分享状态
                }
            } else {
                LogUtils.d("分享失败");
                ToastUtil.showToast(PersonalInfoActivity.this, GlobalState.loginInfo.getShareFailMsg());
                if (shareListener != null) {
                    shareListener.onSharedStatus(1, award, "twitter", shareContent);
                }
                if (GlobalState.isLuckGame.equals("0")) {
                    reportShareStatus(1);//上报分享状态
                }
            }
        }
    }

    /**
     * 处理网页跳转链接
     */
    private void loadHtml5Url(String response) {
        try {
            // The callback is set on the utility before parsing, and each call replaces the
            // previous one, so the most recent request's callback receives the result.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String code, String url) {
                    personalUrl = url;
                    // Only the URL is kept; the code argument is not used here, and code 1 tells
                    // dispatchMessage to load personalUrl.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String code, String msg) {
                    // A parse failure becomes message code 2, which dispatchMessage shows as a
                    // toast with the failure text.
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is handled like a parse failure: the exception message becomes the
            // toast text through code 2.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * 获取分享信息接口
     */
    private void requestShareInfo() {
        showProgressBarWithFlags(progressBar);
        // An unsaved user id falls back to an empty string, and the request is still sent.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> commonParams = CommonParams.getCommonParams();
        commonParams.put("userId", userId);
        // The token is computed over every parameter already in the map, so it must be added last;
        // a parameter put after this line would not be covered by the signature.
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));
        OkHttpUtils
                .post()
                .url("https://api.example/api/sdk/getShareInfo")
                .params(commonParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        // A network error only hides the bar; the user gets no toast and the share
                        // chain simply stops.
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // An empty body is ignored, so neither message code 3 nor 4 is sent and
                        // nothing further happens.
                        if (!StringUtils.isEmpty(response)) {
                            parseShareInfo(response);
                        }
                    }
                });
    }

    /**
     * 获取信息接口
     */
    private void requestHtmlUrl() {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        // The stored screen-control value is sent as lockStatus, and an unset value is sent as an
        // empty string.
        String lockStatus = UPreferences.getString(this, "SCREEN_CONTROL", "");
        LogUtils.d("control ：" + lockStatus);
        Map<String, String> commonParams = CommonParams.getCommonParams();
        // A fixed page identifier sent with every request for this screen.
        commonParams.put("htmlId", "8");
        commonParams.put("userId", userId);
        commonParams.put("lockStatus", lockStatus);
        // serverId is included only when one is stored, so the signed parameter set differs
        // between users with and without a chosen server.
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", ""))) {//选了服务器
            String serverId = UPreferences.getString(PersonalInfoActivity.this, "SERVER_ID_KEY", "");
            commonParams.put("serverId", serverId);
        }
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));
        OkHttpUtils
                .post()
                .url("https://api.example/api/sdk/getHtmlUrl")
                .params(commonParams)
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
                        // Unlike the other requests, the body is passed on even when empty,
                        // leaving the parse utility or the JSON catch in loadHtml5Url to report
                        // the problem.
                        hideProgressBarClearFlags(progressBar);
                        loadHtml5Url(response);//加载网页链接
                    }
                });
    }

    /**
     * 获取用户详情接口
     */
    private void requestUserDetail() {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> commonParams = CommonParams.getCommonParams();
        commonParams.put("userId", userId);
        // Only the common parameters and userId are signed here.
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));
        OkHttpUtils
                .post()
                .url("https://api.example/api/sdk/getUserDetail")
                .params(commonParams)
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
                        // A non-empty body is parsed into userInfo; an empty body or an error
                        // leaves the previous values in place.
                        if (!StringUtils.isEmpty(response)) {
                            parseUserInfo(response);
                        }
                    }
                });
    }

    /**
     * 解析分享信息
     */
    private void parseShareInfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Both code and msg default to empty strings, so a response without a code fails the
            // "200" check and is dropped silently.
            String code = StringUtils.tryGetString(object, "code", "");
            String message = StringUtils.tryGetString(object, "msg", "");
            if (code.equals("200")) {//返回成功
                // org.json's getJSONObject throws when data is missing or not an object, which
                // ends in the catch with no message sent.
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject != null) {
                    shareContent = StringUtils.tryGetString(jsonObject, "content", "");
                    award = StringUtils.tryGetString(jsonObject, "award", "");
                    // Example: content "hello" sends code 3 and opens the composer; content "" or
                    // a missing key sends code 4 and shows the share failure toast.
                    if (!StringUtils.isEmpty(shareContent)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message codes: 1 loads personalUrl, 2 shows msg.obj as a toast, 3 starts the Twitter
        // share, 4 (no share text) shows the share failure.
        switch (msg.what) {
            case 1:
                LogUtils.d("personalUrl :" + personalUrl);
                // A URL response arriving after the view has been cleared is skipped instead of
                // loading.
                if (webView != null) {
                    webView.loadUrl(personalUrl);
                }
                break;
            case 2:
                // msg.obj is always a String for code 2, since both senders put a message string
                // there.
                ToastUtil.showToast(PersonalInfoActivity.this, (String) msg.obj);
                break;
            case 3:
                shareToTwitter();
                break;
            case 4:
                ToastUtil.showToast(PersonalInfoActivity.this, GlobalState.loginInfo.getShareFailMsg());
                break;
        }
    }

    /**
     * 解析用户信息
     */
    private void parseUserInfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String code = StringUtils.tryGetString(object, "code", "");
            String message = StringUtils.tryGetString(object, "msg", "");
            if (code.equals("200")) {//返回成功
                // Fields missing from data become empty strings, so a field absent from the server
                // overwrites any earlier value with "".
                JSONObject jsonObject = object.getJSONObject("data");
                userInfo.setUserId(StringUtils.tryGetString(jsonObject, "userId", ""));
                userInfo.setUsername(StringUtils.tryGetString(jsonObject, "username", ""));
                userInfo.setNickname(StringUtils.tryGetString(jsonObject, "nickname", ""));
                userInfo.setCoin(StringUtils.tryGetString(jsonObject, "coin", ""));
                userInfo.setHead_icon(StringUtils.tryGetString(jsonObject, "head_icon", ""));
                userInfo.setEmail(StringUtils.tryGetString(jsonObject, "email", ""));
                userInfo.setPhone(StringUtils.tryGetString(jsonObject, "phone", ""));
                userInfo.setTruename(StringUtils.tryGetString(jsonObject, "truename", ""));
                userInfo.setIdcode(StringUtils.tryGetString(jsonObject, "idcode", ""));
                userInfo.setBorn(StringUtils.tryGetString(jsonObject, "born", ""));
                // isvisitor is later compared with "0" in headIconBtn to choose between binding
                // and editing.
                userInfo.setIsvisitor(StringUtils.tryGetString(jsonObject, "isvisitor", ""));
                // The user's questionnaire status is stored here; questionnaireBtn itself reads
                // the status from the page's own JSON.
                userInfo.setQuestionnairestatus(StringUtils.tryGetString(jsonObject, "questionnairestatus", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报分享状态
     *
     * @param status 0：分享成功 1：分享失败
     */
    private void reportShareStatus(int status) {
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        // Unlike requestHtmlUrl, serverId is always sent here, as an empty string when none is
        // stored.
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        LogUtils.d("serverId ：" + serverId);
        Map<String, String> commonParams = CommonParams.getCommonParams();
        commonParams.put("userId", userId);
        commonParams.put("serverId", serverId);
        // The reported text is the one fetched for this share, since shareContent is only replaced
        // by the next share-info response.
        commonParams.put("shareContent", shareContent);
        commonParams.put("shareStatus", String.valueOf(status));
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));
        OkHttpUtils
                .post()
                .url("https://api.example/api/sdk/userShareDo")
                .params(commonParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                    }
                });
    }

    /**
     * 绑定ingame账号成功广播
     */
    public class BindIngameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact extra value "success" triggers a refresh; any other value is only
            // logged.
            String message = intent.getStringExtra("message");
            LogUtils.d("收到绑定ingame成功广播 message:" + message);
            if (message.equals("success")) {
                refreshData();
            }
        }
    }

    /**
     * Methods marked with JavascriptInterface are the only ones page script can call; Android runs
     * them on a background thread, not the UI thread.
     */
    public class JsBridge {
        public JsBridge(Activity activity) {
        }

        /**
         * 点击了关闭
         */
        @JavascriptInterface
        public void hideBtn() {
            LogUtils.d("点击了关闭");
            // Closes this screen and returns to whatever was below it.
            finish();
        }

        /**
         * 点击了奖励一览
         */
        @JavascriptInterface
        public void giftBtn() {
            LogUtils.d("点击了奖励一览");
            startActivity(new Intent(PersonalInfoActivity.this, RewardActivity.class));
        }

        /**
         * 点击了问卷调查
         */
        @JavascriptInterface
        public void questionnaireBtn(String info) {
            LogUtils.d("点击了问卷调查 info:" + info);
            try {
                JSONObject object = new JSONObject(info);
                String questionnairestatus = StringUtils.tryGetString(object, "questionnairestatus", "");
                // Status "0" opens the questionnaire; any other value, including a missing key
                // read as "", shows the already-done message.
                if (questionnairestatus.equals("0")) {
                    startActivity(new Intent(PersonalInfoActivity.this, QuestActivity.class));
                } else {
                    ToastUtil.showToast(PersonalInfoActivity.this, GlobalState.loginInfo.getQuestionnaireDoneMsg());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 点击了登录
         */
        @JavascriptInterface
        public void loginBtn() {
            LogUtils.d("点击了登录");
        }

        /**
         * 点击了头像
         */
        @JavascriptInterface
        public void headIconBtn() {
            LogUtils.d("点击了头像");
            // Depends on userInfo already filled by the user-detail request; isvisitor "0" opens
            // the bind screen with bindingType "2", any other value opens profile editing.
            if (userInfo.getIsvisitor().equals("0")) {
                Intent intent = new Intent(PersonalInfoActivity.this, BindIngameUserActivity.class);
                intent.putExtra("bindingType", "2");
                startActivity(intent);
            } else {
                startActivity(new Intent(PersonalInfoActivity.this, ModifyUserActivity.class));
            }
        }


        /**
         * 修改个人信息
         */
        @JavascriptInterface
        public void infochangemBtn() {
            LogUtils.d("点击了修改个人信息");
            startActivity(new Intent(PersonalInfoActivity.this, ModifyUserActivity.class));
        }

        /**
         * 点击了修改密码
         */
        @JavascriptInterface
        public void editUserPwdBtn(String info) {
            LogUtils.d("点击了修改密码 info:" + info);
            // An empty argument is ignored, so the button does nothing without page data.
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject object = new JSONObject(info);
                    String type = StringUtils.tryGetString(object, "type", "");
                    // Type "1" opens the password screen with the cached userInfo attached; any
                    // other type shows the modify dialog that leads to profile editing instead.
                    if (type.equals("1")) {
                        Intent intent = new Intent(PersonalInfoActivity.this, ModifyPwdActivity.class);
                        intent.putExtra("user", userInfo);
                        startActivity(intent);
                    } else {
                        showModifyDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 点击了分享tw
         */
        @JavascriptInterface
        public void shareTwBtn() {
            LogUtils.d("点击了分享twitter");
            // Starts the share chain: share info request, then message code 3 or 4, then the
            // composer and onActivityResult.
            requestShareInfo();//获取分享信息
        }

        /**
         * 点击了分享fb
         */
        @JavascriptInterface
        public void shareFbBtn() {
            LogUtils.d("点击了分享facebook");
        }

        /**
         * 点击了分享ya
         */
        @JavascriptInterface
        public void shareYaBtn() {
            LogUtils.d("点击了分享yahoo");
        }

        /**
         * 点击了分享li
         */
        @JavascriptInterface
        public void shareLiBtn() {
            LogUtils.d("点击了分享line");
        }

        /**
         * 点击了绑定账号
         */
        @JavascriptInterface
        public void bindUserBtn() {
            LogUtils.d("点击了绑定账号");
            startActivity(new Intent(PersonalInfoActivity.this, BindUserActivity.class));
        }

        /**
         * 点击了常见问题
         */
        @JavascriptInterface
        public void faqBtn() {
            LogUtils.d("点击了常见问题");
            startActivity(new Intent(PersonalInfoActivity.this, FAQActivity.class));
        }

        /**
         * 点击了隐藏悬浮窗
         */
        @JavascriptInterface
        public void ensconceBtn() {
            LogUtils.d("点击了隐藏悬浮窗");
            // finish() does not stop this method, so the flag is still set and the float window
            // still hidden after it.
            finish();
            SdkConfig.Whethertohide = "1";
            IngameSdkManager.getInstance().hideFloatWindow(PersonalInfoActivity.this);
        }

        /**
         * 点击了公告
         */
        @JavascriptInterface
        public void noticeBtn() {
            LogUtils.d("点击了公告");
            startActivity(new Intent(PersonalInfoActivity.this, NoticeListActivity.class));
        }

        /**
         * 点击了充值
         */
        @JavascriptInterface
        public void rechargeBtn() {
            LogUtils.d("点击了充值");
            startActivity(new Intent(PersonalInfoActivity.this, RechargeActivity.class));
        }

        /**
         * 点击了退出
         */
        @JavascriptInterface
        public void outBtn() {
            LogUtils.d("点击了退出");
            // With isLuckGame "0", the exit decision is left to the SDK dialog. Otherwise
            // the cache is cleared and the login screen chosen by screenType is opened.
            if (GlobalState.isLuckGame.equals("0")) {
                IngameSdkManager.getInstance().showExitDialog(PersonalInfoActivity.this);
            } else {
                ClearCacheUtil.clearAllCache(PersonalInfoActivity.this);
                if (GlobalState.screenType.equals("1")) {
                    startActivity(new Intent(PersonalInfoActivity.this, LoginDialogActivity.class));
                } else {
                    startActivity(new Intent(PersonalInfoActivity.this, LoginActivity.class));
                }
                finish();
            }
            // The logout listener is notified in both branches, including when the exit dialog was
            // shown instead of logging out here.
            if (logoutListener != null) {
                logoutListener.onLogout();
            }
        }

        /**
         * 点击了客服
         */
        @JavascriptInterface
        public void serviceBtn() {
            LogUtils.d("点击了客服");
            startActivity(new Intent(PersonalInfoActivity.this, ServiceActivity.class));
        }

        /**
         * 点击了首页
         */
        @JavascriptInterface
        public void indexBtn(String data) {
            LogUtils.d("点击了首页 url:" + data);
            try {
                // The page must pass JSON with a url field; a missing field opens the screen with
                // an empty url extra, and invalid JSON opens nothing.
                JSONObject object = new JSONObject(data);
                String url = StringUtils.tryGetString(object, "url", "");
                Intent intent = new Intent(PersonalInfoActivity.this, IngameBtnActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 点击了协议
         */
        @JavascriptInterface
        public void agreementBtn() {
            LogUtils.d("点击了协议");
        }

        /**
         * 点击了twitter
         */
        @JavascriptInterface
        public void twitterBtn(String data) {
            LogUtils.d("点击了twitter url:" + data);
            try {
                // Same contract as indexBtn: the url field is forwarded as the "url" extra to the
                // Twitter screen.
                JSONObject object = new JSONObject(data);
                String url = StringUtils.tryGetString(object, "url", "");
                Intent intent = new Intent(PersonalInfoActivity.this, TwitterBtnActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 点击了息屏控制
         */
        @JavascriptInterface
        public void lockStatusBtn(String info) {
            LogUtils.d("点击了息屏控制 info:" + info);
            // Empty input is ignored and the screen-control setting is left as it is.
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject object = new JSONObject(info);
                    String lockStatus = StringUtils.tryGetString(object, "lockStatus", "");
                    // Only "0" turns screen control off; any other value, including a missing key,
                    // turns it on.
                    if ("0".equals(lockStatus)) {
                        IngameSdkManager.getInstance().screenControl(PersonalInfoActivity.this, "off");
                    } else {
                        IngameSdkManager.getInstance().screenControl(PersonalInfoActivity.this, "on");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showModifyDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        int height;
        // showType "1" gives a wide, short dialog; any other value gives a narrow, tall one.
        // For a 1080x1920 screen that is 972x576 versus 324x1728, with the casts truncating
        // fractions.
        if ("1".equals(GlobalState.showType)) {
            width = (int) (DensityUtil.getScreenWidth(PersonalInfoActivity.this) * 0.9);
            height = (int) (DensityUtil.getScreenHeight(PersonalInfoActivity.this) * 0.3);
        } else {
            width = (int) (DensityUtil.getScreenWidth(PersonalInfoActivity.this) * 0.3);
            height = (int) (DensityUtil.getScreenHeight(PersonalInfoActivity.this) * 0.9);
        }
        LogUtils.d("showModifyDialogwidth:" + width + ",height:" + height);
        // cancelTouchout(true) lets a tap outside dismiss the dialog, and both buttons also
        // dismiss it through the dialog field.
        dialog = builder.style(R.style.Theme_AppCompat_Dialog).widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(R.layout.modify_dialog_layout)
                .addViewOnclick(R.id.modify_dialog_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("点击了取消");
                        dialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.modify_dialog_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("点击了确认");
                        dialog.dismiss();
                        Intent intent = new Intent(PersonalInfoActivity.this, ModifyUserActivity.class);
                        startActivity(intent);
                    }
                })
                .build();
        dialog.show();

        // The texts are filled after show(); when loginInfo is null all three labels are set to
        // empty strings rather than failing.
        TextView tvContent = dialog.findViewById(R.id.modify_dialog_content_tv);
        TextView tvCancel = dialog.findViewById(R.id.modify_dialog_cancel_tv);
        TextView tvSure = dialog.findViewById(R.id.modify_dialog_sure_tv);

        tvContent.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifyDialogContent() : "");
        tvCancel.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCancelText() : "");
        tvSure.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getConfirmText() : "");
    }
}
