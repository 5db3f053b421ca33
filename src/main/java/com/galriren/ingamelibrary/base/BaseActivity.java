package com.galriren.ingamelibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.galriren.ingamelibrary.view.MyWebView;

/**
 * Base of every SDK screen. Holds the screen's web view, the device id sent with requests and a
 * main-thread handler whose messages reach {@link #dispatchMessage(Message)}, so results from
 * network callbacks and JavaScript-bridge threads are applied on the UI thread. The progress
 * helpers may be called from any thread.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen's web view; html screens assign it from their layout before binding progress.
     */
    protected MyWebView webView;

    /**
     * Delivers every message to dispatchMessage on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.dispatchMessage(msg);
        }
    };

    /**
     * Sent as "deviceId"; the same value the pay and SDK code send (DeviceUtil.getDeviceIdMerge).
     */
    protected String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = DeviceUtil.getDeviceIdMerge(this);
    }

    /**
     * The Huawei sign-in (100) and cashier (200) results of a purchase started on this screen (the
     * recharge screens) go to the pay manager, as the game's activity hands on its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IngamePayManager.LOGIN_REQUEST_CODE || requestCode == IngamePayManager.BUY_REQUEST_CODE) {
            IngamePayManager payManager = IngamePayManager.getInstance(IngamePayManager.BUY_PLATFORM);
            if (payManager.getHuaWeiPayHelper() != null) {
                payManager.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending results and countdown ticks are not delivered to a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Applies a message sent through handler; screens override it. The base ignores messages.
     */
    public void dispatchMessage(Message msg) {
    }

    /**
     * Shows the bar while webView loads a page and hides it when the page is complete. Does
     * nothing for a screen that has not assigned webView.
     */
    public void bindProgressListener(final ProgressBar progressBar) {
        if (webView == null) {
            return;
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    hideProgressBar(progressBar);
                } else {
                    showProgressBar(progressBar);
                }
            }
        });
    }

    public void showProgressBar(final ProgressBar progressBar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgressBar(final ProgressBar progressBar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the bar and makes the window ignore touches until hideProgressBarClearFlags, so a
     * request in progress cannot be started twice.
     */
    public void showProgressBarWithFlags(final ProgressBar progressBar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public void hideProgressBarClearFlags(final ProgressBar progressBar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Sizes the view to the given fractions of the screen width and height, e.g. 0.8 and 0.62.
     */
    public void scaleViewSize(View view, float widthScale, float heightScale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (DensityUtil.getScreenWidth(this) * widthScale);
        params.height = (int) (DensityUtil.getScreenHeight(this) * heightScale);
        view.setLayoutParams(params);
    }

    /**
     * Sets the view's width to 70% of the screen width (the large-screen layout).
     */
    public void setViewWidth70Percent(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (DensityUtil.getScreenWidth(this) * 0.7f);
        view.setLayoutParams(params);
    }

    /**
     * Sets the view to 70% of the screen width with width and height in the ratio 7 to 2.
     */
    public void setViewWH7to2(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (DensityUtil.getScreenWidth(this) * 0.7f);
        params.height = params.width * 2 / 7;
        view.setLayoutParams(params);
    }
}
