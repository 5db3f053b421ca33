/*
 * Shows a server-provided questionnaire page in the WebView and sends the user's answers back to
 * the server. On creation it asks the getHtmlUrl endpoint for the page address. It parses the
 * reply and posts message 1, and dispatchMessage then loads the URL. The page calls the "Answer"
 * bridge to submit answers, to leave, or to get required and limit hints. A submit goes through
 * submitQuest and handleSubmitResponse, and a success toasts, closes the screen and broadcasts a
 * refresh. Network callbacks and bridge calls only set fields or post handler messages, and
 * dispatchMessage turns those messages into UI work.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>Classname:</b> QuestActivity </p>
 * <p><b>Description:</b> 问券页面 </p>
 */
public class QuestActivity extends BaseActivity {
    /**
     * Set by onParseSuccess just before message 1 is posted, so case 1 of dispatchMessage always
     * reads the freshly parsed address.
     */
    private String questUrl;
    /**
     * Holds the "data" field of a successful submit reply; only whether it is empty matters,
     * because an empty value suppresses the success message.
     */
    private String responseData;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest);
        progressBar = findViewById(R.id.progress_bar);
        // webView is not declared here, so it is a field inherited from BaseActivity; it must be
        // assigned before bindProgressListener and the bridge registration use it.
        webView = findViewById(R.id.quest_web_view);
        bindProgressListener(progressBar);
        // The URL request is asynchronous, so the bridge on the next line is registered before the
        // page loads; Android only exposes an added interface to pages loaded after the call.
        loadQuestUrl();
        webView.addJavascriptInterface(new QuestJsBridge(this), "Answer");
    }

    /**
     * 发送悬浮球刷新广播
     */
    private void sendRefreshBroadcast() {
        // Sends the fixed action with extra message "success" so any receiver registered for that
        // action can refresh after a completed questionnaire.
        final Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 刷新广播");
    }

    /**
     * 提交问券
     *
     * @param answerList 答案列表
     * @param voteId     问券Id
     */
    private void submitQuest(String answerList, String voteId) {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("answerlist", answerList);
        params.put("voteId", voteId);
        // The server id is sent only when a non-empty value is stored, so a user without one gets
        // no "serverId" key at all rather than an empty one.
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY", ""));
        }
        // The token is computed last so it covers every parameter put above; a parameter added
        // after this line would go out unsigned.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post().url("https://service.example/api/sdk/AddQuest").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                handleSubmitResponse(response);
            }
        });
    }

    /**
     * 替换占位
     *
     * @param str     模板
     * @param content 替换的内容
     * @return 替换后的字符串
     */
    private String replacePlaceholder(String str, String content) {
        // Every capital N in the template is replaced, e.g. template "Pick N items" with content
        // "3" gives "Pick 3 items". A template with no N is returned unchanged, and a null or
        // empty template gives "".
        return StringUtils.isEmpty(str) ? "" : (str.contains("N") ? str.replace("N", content) : str);
    }

    /**
     * 处理提交返回
     *
     * @param response
     */
    private void handleSubmitResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // tryGetString defaults to "", so a reply without "code" falls into the failure branch
            // and toasts whatever "msg" holds.
            if (code.equals("200")) {
                responseData = StringUtils.tryGetString(jsonObject, "data", "");
                // A "200" reply whose data is empty posts nothing, so the user sees no toast and
                // the screen stays open.
                if (!StringUtils.isEmpty(responseData)) {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            } else {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取问券url
     */
    private void loadQuestUrl() {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("htmlId", "19");
        params.put("userId", userId);
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY", ""));
        }
        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post().url("https://service.example/api/sdk/getHtmlUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                parseQuestUrl(response);
            }
        });
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message codes: 1 loads the questionnaire URL, 2 toasts a URL failure, 3 toasts the
        // success message and closes, and 4 toasts a submit failure.
        switch (msg.what) {
            case 1:
                //获取问券url成功
                LogUtils.d("questUrl :" + questUrl);
                if (null != webView) {
                    webView.loadUrl(questUrl);
                }
                break;
            case 3:
                //提交成功
                ToastUtil.showToast(QuestActivity.this, (String) msg.obj);
                // finish() only schedules the close, so the broadcast on the next line is still
                // sent from this same call.
                finish();
                sendRefreshBroadcast();
                break;
            case 4:
                //提交失败
                ToastUtil.showToast(QuestActivity.this, (String) msg.obj);
                break;
            case 2:
                //获取问卷失败
                ToastUtil.showToast(QuestActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * 解析问券数据
     *
     * @param response
     */
    private void parseQuestUrl(String response) {
        try {
            // The callback must be registered before parseHtml5UrlData runs, because the parse
            // reports its result through whichever callback is currently set.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String url) {
                    questUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class QuestJsBridge {
        public QuestJsBridge(Activity activity) {
        }

        /**
         * 问券提交
         *
         * @param questStr
         */
        @JavascriptInterface
        public void questSubmit(String questStr) {
            LogUtils.d("问卷提交 info:" + questStr);
            try {
                JSONObject jsonObject = new JSONObject(questStr);
                // getString throws when "answerlist" or "voteId" is missing, so a malformed
                // payload is only printed and nothing is submitted.
                String answerList = jsonObject.getString("answerlist");
                String voteId = jsonObject.getString("voteId");
                submitQuest(answerList, voteId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 返回
         */
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

        /**
         * 必选题提醒
         *
         * @param questStr
         */
        @JavascriptInterface
        public void checkBoxRequired(String questStr) {
            LogUtils.d("点击了必选题 info" + questStr);
            try {
                JSONObject jsonObject = new JSONObject(questStr);
                // "ii" is inserted into the N of the error template held in GlobalState.loginInfo;
                // a missing "ii" throws and no toast appears.
                String restrictString = jsonObject.getString("ii");
                ToastUtil.showToast(QuestActivity.this, replacePlaceholder(GlobalState.loginInfo.getErrorTemplate(), restrictString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 选择上限提醒
         *
         * @param questStr
         */
        @JavascriptInterface
        public void checkBoxLimit(String questStr) {
            LogUtils.d("选择上限 info" + questStr);
            try {
                JSONObject jsonObject = new JSONObject(questStr);
                String restrictString = jsonObject.getString("ii");
                // Same pattern as checkBoxRequired, but it uses the max-selection tip template
                // from GlobalState.loginInfo.
                ToastUtil.showToast(QuestActivity.this, replacePlaceholder(GlobalState.loginInfo.getMaxSelectTip(), restrictString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
