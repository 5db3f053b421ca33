/*
 * Fetches the customer-service page address from the platform and shows it in a WebView whose
 * scripts can close the screen. onCreate binds the progress bar, starts the signed POST in
 * loadServiceListUrl, and registers ServiceBridge as "Answer". The reply goes to
 * parseServiceListUrl, whose parse callbacks store the URL or the error text and post message 1 or
 * 2. dispatchMessage then loads the stored URL or shows the error as a toast.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * @Description: 客服列表页面
 **/
public class ServiceListActivity extends BaseActivity {

    private ProgressBar progressBar;
    private String serviceListUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        progressBar = findViewById(R.id.progress_bar);
        // webView is not declared in this class, so this is the field inherited from BaseActivity
        // that dispatchMessage later loads.
        webView = findViewById(R.id.service_list_web_view);

        bindProgressListener(progressBar);

        loadServiceListUrl();

        // Page scripts reach the bridge under the name "Answer". The page is only loaded after the
        // network reply arrives, so the bridge is already registered by the time the page runs.
        webView.addJavascriptInterface(new ServiceBridge(this), "Answer");
    }

    // 获取客服列表Url
    private void loadServiceListUrl() {
        showProgressBarWithFlags(progressBar);

        //本地获取用户id
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ："+userId);

        //拼接参数
        Map<String, String> commonParams = CommonParams.getCommonParams();
        commonParams.put("htmlId", "6");
        commonParams.put("userId", userId);
        // The signature is computed over every entry already in the map, so it must stay the last
        // put; a parameter added after it would not be covered.
        commonParams.put("checkParamToken", SignUtils.sign(commonParams));

        OkHttpUtils.post().url("https://api.platform.example/api/sdk/getHtmlUrl").params(commonParams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());

                // The progress bar is hidden on both error and success, which undoes
                // showProgressBarWithFlags whichever way the request ends.
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);

                hideProgressBarClearFlags(progressBar);

                parseServiceListUrl(response);
            }
        });
    }

    // 解析客服列表url
    private void parseServiceListUrl(String response) {
        try {
            // The callback is registered before parsing so that parseHtml5UrlData's result reaches
            // it. Success keeps the URL in serviceListUrl for message 1; failure carries the
            // message text in obj for message 2.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String code, String url) {
                    serviceListUrl = url;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String code, String msg) {
                    Message m = Message.obtain();
                    m.what = 2;
                    m.obj = msg;

                    handler.sendMessage(m);
                }
            });

            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Only codes 1 and 2 are acted on, and any other code is ignored.
        switch (msg.what) {
            case 1:
                LogUtils.d("serviceListUrl :"+serviceListUrl);

                if (webView != null){
                    webView.loadUrl(serviceListUrl);
                }

                break;

            case 2:
                ToastUtil.showToast(this, (String) msg.obj);
                break;

        }
    }

    public class ServiceBridge {
        @JavascriptInterface
        public void goBackBtn(){//退出按鈕
            LogUtils.d("点击了退出");

            finish();
        }
        @JavascriptInterface
        public void serviceSubmit(){//客服提交
            LogUtils.d("点击了提交");
        }
        @JavascriptInterface
        public void historyBtn(){//客服列表
            LogUtils.d("点击了客服列表");
        }

        public ServiceBridge(Activity activity) {
            //可通过构造方法获取传递进来的Activity对象
        }
    }

}
