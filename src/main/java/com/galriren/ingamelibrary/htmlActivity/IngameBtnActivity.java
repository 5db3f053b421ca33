/*
 * Shows a web page whose address comes from the launching intent's "url" extra. Its title-bar back
 * text is taken from GlobalState.loginInfo, and tapping it closes the screen. Through the
 * JavaScript object "Answer", the page can close the screen or report a bind type, which is only
 * logged.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;

public class IngameBtnActivity extends BaseActivity {

    private TextView titleBackTv;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingame_btn);

        progressBar = findViewById(R.id.progress_bar);
        titleBackTv = findViewById(R.id.title_back_tv);
        webView = findViewById(R.id.ingame_btn_web_view);

        bindProgressListener(progressBar);

        titleBackTv.setText(GlobalState.loginInfo.getBackText());
        titleBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加js交互接口
        webView.addJavascriptInterface(new IngameBtnJsBridge(this), "Answer");
        // Nothing is loaded when the extra is missing or empty, so the WebView stays blank. The
        // bridge is added before loading so that the page can reach it.
        String ingameUrl = getIntent().getStringExtra("url");
        LogUtils.d("ingameUrl："+ingameUrl);
        if (!StringUtils.isEmpty(ingameUrl)) {
            webView.loadUrl(ingameUrl);
        }
    }

    public class IngameBtnJsBridge {

        public IngameBtnJsBridge(Activity activity) {
        }

        @android.webkit.JavascriptInterface
        public void bindUserType(String type) {
            LogUtils.d("绑定方式 bindType:" + type);
        }

        @android.webkit.JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

    }

}
