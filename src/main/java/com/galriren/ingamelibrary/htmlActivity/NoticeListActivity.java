/*
 * Shows a notice list page in a WebView. onCreate asks NetUtil for an HTML5 page address, and
 * ParseHtml5UrlDataUtil parses the response. The result goes to the inherited handler as message
 * code 1 (address stored in noticeListUrl) or code 2 (error text). dispatchMessage handles those
 * codes by loading the address or showing a toast. Page script reaches JsBridge under the name
 * "Answer" to close the activity.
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

public class NoticeListActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Set only in onParseSuccess and read in dispatchMessage case 1; stays null until a parse
     * succeeds.
     */
    private String noticeListUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.notice_list_web_view);
        bindProgressListener(progressBar);
        fetchNoticeList();
        // Page script calls the bridge methods through this name, for example Answer.goBackBtn().
        webView.addJavascriptInterface(new JsBridge(this), "Answer");
    }

    private void fetchNoticeList() {
        showProgressBarWithFlags(progressBar);
        // The callback is set before getHtml5 is called so it is in place for this request. On
        // error the bar is hidden and nothing is loaded.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                //解析url数据
                parseNoticeHtml(response);
            }
        });
        //14=公告列表
        NetUtil.getHtml5("14");
    }

    /**
     * A JSONException from parseHtml5UrlData takes the same code-2 path as onParseFail, so both
     * failures end in a toast.
     */
    private void parseNoticeHtml(String htmlData) {
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String errCode, String errMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = errMsg;
                    handler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String url) {
                    // The URL is stored before code 1 is sent so case 1 loads this value.
                    noticeListUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(htmlData);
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
        switch (msg.what) {
            case 1:
                LogUtils.d("noticeListUrl :" + noticeListUrl);
                if (webView != null) {
                    webView.loadUrl(noticeListUrl);
                }
                break;
            case 2:
                // The toast text is msg.obj, taken from errMsg or the exception message.
                ToastUtil.showToast(NoticeListActivity.this, (String) msg.obj);
                break;
        }

    }

    /**
     * The constructor ignores its argument. Both methods finish the enclosing activity through
     * NoticeListActivity.this.
     */
    public class JsBridge {

        public JsBridge(Activity activity) {
        }

        /**
         * From API 17 on, only methods with this annotation can be called from page script.
         */
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            NoticeListActivity.this.finish();
        }

        @JavascriptInterface
        public void closePageBtn() {
            LogUtils.d("点击了关闭");
            NoticeListActivity.this.finish();
        }

    }
}
