/*
 * Shows a page passed in by the caller in a WebView, with a back link in the title and a script
 * bridge named "Answer". The title text comes from GlobalState.loginInfo and the address from the
 * "url" intent extra. The page can close the screen through goBackBtn, while bindUserType only
 * logs the chosen type.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.MyWebView;

public class TwitterBtnActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView titleBackText;
    private MyWebView twitterWebView;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_btn);

        progressBar = findViewById(R.id.progress_bar);

        titleBackText = findViewById(R.id.title_back_tv);

        twitterWebView = findViewById(R.id.twitter_btn_web_view);


        bindProgressListener( progressBar);

        // loginInfo is read here without a null check, so it has to be populated before this
        // screen starts.
        titleBackText.setText(GlobalState.loginInfo.getTwitterButtonText());
        //返回
        titleBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bridge is added before loadUrl so the first page already sees it. A missing or empty
        // "url" extra leaves the WebView blank.
        twitterWebView.addJavascriptInterface(new TwitterBridge(this), "Answer");

        String twitterUrl = getIntent().getStringExtra("url");
        LogUtils.d("twitterUrl："+twitterUrl);
        if (!StringUtils.isEmpty(twitterUrl)) {
            twitterWebView.loadUrl(twitterUrl);
        }
    }

    public class TwitterBridge {
        @JavascriptInterface
        public void goBackBtn() {//退出按鈕
            LogUtils.d("点击了退出");
            finish();
        }

        @JavascriptInterface
        public void bindUserType(final String bindType) {//選中回調
            LogUtils.d("绑定方式 bindType:" + bindType);

        }

        public TwitterBridge(Activity activity) {
            //可通过构造方法获取传递进来的Activity对象
        }
    }

}
