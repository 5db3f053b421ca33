/*
 * Hosts an in-game payment web page and turns a payment request from that page into a confirmation
 * dialog that opens the payment link in another app. onCreate sets up the header the same way as
 * the button screen, registers PayBridge as "Answer" and loads the "payUrl" extra. Page script
 * calls clickGooglePay with a JSON string. A non-empty "url" in that string is posted to the main
 * thread, where showPayDialog asks the user before firing a VIEW intent. closeHtml lets the page
 * close the screen.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaIngamePayActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingame_pay);

        progressBar = findViewById(R.id.progress_bar);
        RelativeLayout titleBack = findViewById(R.id.title_back_rl);
        titleView = findViewById(R.id.title_back_tv);
        ImageView backImg = findViewById(R.id.title_back_img);
        webView = findViewById(R.id.ingame_pay_web_view);

        // A null showType falls to the else branch, which needs GlobalState.loginInfo to be
        // non-null.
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
        webView.addJavascriptInterface(new PayBridge(this), "Answer");
        // The extra key here is "payUrl", not the "url" key the button screen reads; an empty or
        // missing value leaves the WebView blank.
        String payUrl = getIntent().getStringExtra("payUrl");
        LogUtils.d("payUrl：" + payUrl);
        if (!StringUtils.isEmpty(payUrl)) {
            webView.loadUrl(payUrl);
        }
    }

    /**
     * Every dialog text comes from GlobalState.loginInfo, so it must be set here. Cancel only
     * dismisses the dialog, and nothing is reported back to the page.
     */
    private void showPayDialog(String url) {
        new AlertDialog.Builder(JavaIngamePayActivity.this)
                .setMessage(GlobalState.loginInfo.getPayDialogMessage())
                .setPositiveButton(GlobalState.loginInfo.getDialogOkText(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 用 VIEW 意图打开支付链接
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                // The system chooses whichever installed app handles this URI; for
                                // an http(s) link that is normally a browser.
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(GlobalState.loginInfo.getCancelText(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    public class PayBridge {

        public PayBridge(Activity activity) {
        }

        /**
         * Called from page script on a WebView thread. Example: data {"url":"X"} shows the dialog
         * for X; "{}" yields url "" and does nothing; text that is not JSON only prints a stack
         * trace.
         */
        @JavascriptInterface
        public void clickGooglePay(String data) {
            LogUtils.d("点击了google pay:" + data);
            if (StringUtils.isNotEmpty(data)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    String url = StringUtils.tryGetString(jsonObject, "url", "");
                    if (StringUtils.isNotEmpty(url)) {
                        LogUtils.d("点击了google pay:" + url);
                        // Dialogs have to be built on the main thread, so the call is posted there
                        // rather than run on the bridge thread.
                        runOnUiThread(() -> showPayDialog(url));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Lets the page close this screen, for example after payment is done.
         */
        @JavascriptInterface
        public void closeHtml() {
            LogUtils.d("点击了退出");
            finish();
        }

    }
}
