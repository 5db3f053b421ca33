/*
 * Shows a frequently-asked-questions web page. It requests page "18" through NetUtil, parses the
 * reply into a URL with ParseHtml5UrlDataUtil, and loads that URL into the web view when message 1
 * reaches dispatchMessage. The page's "Answer" bridge can close the screen.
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
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 常见问题 页面
 */
public class FAQActivity extends BaseActivity {

    private ProgressBar progressBar;

    /**
     * Set only by onParseSuccess, just before it sends message 1, which loads this URL.
     */
    private String faqUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.faq_web_view);

        //绑定进度监听事件
        bindProgressListener(progressBar);
        //请求网页
        requestFaqPage();

        //设置与H5交互
        webView.addJavascriptInterface(new FaqJsBridge(this), "Answer");
    }

    /**
     * js调用的接口方法
     */
    public class FaqJsBridge {

        /**
         * The activity argument is ignored; the methods reach the screen through the enclosing
         * FAQActivity instance.
         */
        public FaqJsBridge(Activity activity) {

        }

        /**
         * Present so pages that call bindUserType on this bridge still succeed; here the value is
         * only logged.
         */
        @JavascriptInterface
        public void bindUserType(String bindType) {
            LogUtils.d("绑定方式 bindType:" + bindType);
        }

        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }
    }

    private void requestFaqPage(){
        //显示loading
        showProgressBarWithFlags(progressBar);
        // The callback is registered before getHtml5("18") is called. A network error only hides
        // the loader, and no toast is shown.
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
                parseFaqPage(response);
            }
        });
        //18 常见问题
        NetUtil.getHtml5("18");
    }

    /**
     * 得到 常见问题页面 请求后，需要解析页面连接
     * @param response
     */
    private void parseFaqPage(String response){
        // Success stores the URL and sends message 1. A parse failure or JSONException sends
        // message 2 with the error text for a toast.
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
                    faqUrl = url;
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

    @Override
    public void dispatchMessage(Message msg) {
        // Only codes 1 (load faqUrl) and 2 (toast the error) are handled; any other code is
        // ignored.
        switch (msg.what) {
            case 1:
                //加载网页
                LogUtils.d("faqUrl :"+faqUrl);
                if (webView != null) {
                    webView.loadUrl(faqUrl);
                }
                break;
            case 2:
                //解析失败后提示
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }
}
