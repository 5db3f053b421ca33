/*
 * Shows a web page under a title bar and lets the page close the screen through a JavaScript
 * bridge. onCreate picks the header style from GlobalState.showType and wires the back area to
 * finish(). It then registers WebBridge under the name "Answer" and loads the URL passed in the
 * "url" extra.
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

public class JavaIngameBtnActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingame_btn);

        progressBar =  findViewById(R.id.progress_bar);
        RelativeLayout titleBack = findViewById(R.id.title_back_rl);
        titleView = findViewById(R.id.title_back_tv);
        ImageView backImg = findViewById(R.id.title_back_img);
        webView = findViewById(R.id.ingame_btn_web_view);

        // The constant-first comparison sends a null showType to the else branch, which reads
        // GlobalState.loginInfo without a null check, so loginInfo must be set before this screen
        // opens.
        if ("2".equals(GlobalState.showType)) {
            titleView.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);
            backImg.setImageResource(R.mipmap.bzly_close_img);

        } else {
            titleView.setText(GlobalState.loginInfo.getBackText());
        }

        bindProgressListener(progressBar);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bridge is registered before loadUrl so it is present when the page's scripts run;
        // page script calls it as Answer.goBackBtn().
        webView.addJavascriptInterface(new WebBridge(this), "Answer");
        String ingameUrl = getIntent().getStringExtra("url");
        LogUtils.d("ingameUrl：" + ingameUrl);
        // With a missing or empty extra nothing is loaded and the WebView stays blank.
        if (!StringUtils.isEmpty(ingameUrl)) {
            webView.loadUrl(ingameUrl);
        }
    }

    /**
     * Its methods run on a WebView thread when page script calls them; the constructor's Activity
     * argument is not stored.
     */
    public class WebBridge {

        public WebBridge(Activity activity) {
        }

        @JavascriptInterface
        public void bindUserType(String bindType) {
            LogUtils.d("绑定方式 bindType:" +bindType);
        }

        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }
    }
}
