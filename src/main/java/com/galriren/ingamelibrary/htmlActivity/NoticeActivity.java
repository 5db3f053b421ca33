/*
 * Shows one or two notice pages from the shared GlobalState.noticeUrls list in a web view that
 * page script controls through the "Answer" interface. The page can open the customer-service
 * screen, open a Twitter page screen with a URL passed as JSON, or close. Closing steps to the
 * second notice unless noticeNum is "1". Once it finishes, the screen opens LoginActivity unless a
 * token and token failure time are stored. The secondUrlShown flag is the state shared between the
 * close handler and the UI-thread load.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告界面
 */

public class NoticeActivity extends BaseActivity {
    /**
     * noticeUrls index 0 is shown when the screen opens. Index 1 is shown after the first close.
     */
    private MyWebView noticeWebView;//展示多个公告的
    /**
     * Set on the UI thread once the second URL is loaded, and read by closeBtn on the bridge
     * thread to decide whether close should finish.
     */
    private boolean secondUrlShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        noticeWebView = findViewById(R.id.notice_web_view_01);
        // Added before loadNoticeUrl so that the first notice's script can already reach these
        // methods.
        noticeWebView.addJavascriptInterface(new NoticeJsInterface(this), "Answer");
        loadNoticeUrl();

    }

    public class NoticeJsInterface {
        public NoticeJsInterface(Activity activity) {

        }

        @JavascriptInterface
        public void serviceBtn() {
            LogUtils.d("客服");
            openServiceActivity();
        }

        @JavascriptInterface
        public void twitterBtn(String data) {
            //data : {"url":""}
            LogUtils.d("twitter data:" + data);
            // data is expected as {"url": "..."}.
            openTwitterPage(data);
        }

        @JavascriptInterface
        public void closeBtn() {
            LogUtils.d("web1点击了关闭");
            // The first close shows the second notice, unless noticeNum is "1". The second close
            // finishes the screen.
            if (GlobalState.noticeNum.equals("1") || secondUrlShown) {
                LogUtils.d("web1 直接关闭");
                // The screen finishes before the login check, so any login screen opens on top of
                // what lies beneath.
                finish();
                checkLoginState();//校验登陆状态
            } else {
                LogUtils.d("web1 显示第二条url");
                // Needs at least two entries in noticeUrls. If the second one is empty, close does
                // nothing and the first notice stays.
                if (!StringUtils.isEmpty(GlobalState.noticeUrls.get(1))) {
                    // WebView calls must run on the UI thread, and this method runs on the
                    // JavaScript bridge thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noticeWebView.loadUrl(GlobalState.noticeUrls.get(1));
                            secondUrlShown = true;
                        }
                    });
                }
            }
        }

    }

    private void checkLoginState() {
        // No login screen is opened only when the failure time is not -1 and the token is
        // non-empty; otherwise LoginActivity is started.
        long tokenInvalidTime = UPreferences.getLong(NoticeActivity.this, "TOKEN_FAILURE_TIME");
        String token = UPreferences.getString(NoticeActivity.this, "TOKEN");
        if (tokenInvalidTime != -1 && !StringUtils.isEmpty(token)) {//token存在或勾选了免登陆
            LogUtils.d("有token或勾选了免登陆");
        } else {
            LogUtils.d("没有token或没勾选免登陆，需要登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /*
    展示公告内容
     */
    private void loadNoticeUrl() {
        //打开时第一个web显示的是公告
        LogUtils.d("UConstant.noticeNum:" + GlobalState.noticeNum + ", UConstant.noticeUrls.length:" + GlobalState.noticeUrls.size());
        //加载第一个web的url
        if (!StringUtils.isEmpty(GlobalState.noticeUrls.get(0))) {
            noticeWebView.loadUrl(GlobalState.noticeUrls.get(0));
        }
    }

    private void openServiceActivity() {
        Intent serviceIntent = new Intent(NoticeActivity.this, ServiceActivity.class);
        startActivity(serviceIntent);
    }

    private void openTwitterPage(String data) {
        //data : {"url":""}
        String twitterUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "url" key still opens the screen with ""; malformed JSON opens nothing.
            twitterUrl = StringUtils.tryGetString(jsonObject,"url","");
            Intent intent = new Intent(NoticeActivity.this,TwitterBtnActivity.class);
            intent.putExtra("url",twitterUrl);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
