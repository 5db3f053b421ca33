/*
 * Shows the web page from the "url" intent extra in a MyWebView and lets the page call back
 * through a JavaScript object named Answer. The header depends on GlobalState.showType: "2" swaps
 * the title text for a close image, and other values label the title with loginInfo's back text.
 * Tapping the header closes the screen in either case.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.MyWebView;

public class JavaTwitterBtnActivity extends BaseActivity {

    private ProgressBar progressBar;
    private MyWebView twitterWebView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_btn);
        progressBar = findViewById(R.id.progress_bar);
        RelativeLayout backLayout = findViewById(R.id.title_back_rl);
        titleText = findViewById(R.id.title_back_tv);
        ImageView backImg = findViewById(R.id.title_back_img);
        twitterWebView = findViewById(R.id.twitter_btn_web_view);
        if ("2".equals(GlobalState.showType)) {
            titleText.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);
            backImg.setImageResource(R.mipmap.bzly_close_img);
        } else {
            titleText.setText(GlobalState.loginInfo.getBackText());
        }
        bindProgressListener(progressBar);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Page scripts reach the bridge as Answer.bindUserType(...) and Answer.goBackBtn(); on API
        // 17 and later, only methods marked @JavascriptInterface can be called.
        twitterWebView.addJavascriptInterface(new JavascriptBridge(this), "Answer");


        String twitterUrl = getIntent().getStringExtra("url");
        LogUtils.d("twitterUrl：" + twitterUrl);
        // Nothing is loaded when StringUtils.isEmpty reports the URL empty, so the web view stays
        // blank.
        if (!StringUtils.isEmpty(twitterUrl)) {
            twitterWebView.loadUrl(twitterUrl);
        }
    }

    /**
     * A non-static inner class, so finish() in goBackBtn closes the enclosing activity.
     */
    public class JavascriptBridge {

        public JavascriptBridge(Activity context) {
        }

        @JavascriptInterface
        public void bindUserType(String msg) {
            // Only logs the value passed from the page and changes no state.
            LogUtils.d("绑定方式 bindType:" + msg);
        }

        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

    }
}
