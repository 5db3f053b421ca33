/*
 * Loads and shows one FAQ entry. onCreate reads the id, fires requestDetail and then looks up the
 * views. The signed POST reply goes to parseDetail, which copies the data fields into the shared
 * faqItem and sends what 1 through the inherited handler. dispatchMessage then writes the title,
 * the rich HTML content and the time from faqItem into the views. The progress bar is shown for
 * the request and hidden on both reply paths.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.DeviceInfo;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.RichTextUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one FAQ entry fetched by the id passed in the "id" extra. DeviceInfo holds its
 * faqId, title, HTML content and add time.
 */
public class JavaFaqDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, contentView, timeView;
    private ProgressBar progressBar;
    private String faqId;

    /**
     * Filled in place by parseDetail and read by dispatchMessage. dispatchMessage reads it only on
     * what 1, so nothing from it reaches the views before a 200 reply has been parsed.
     */
    DeviceInfo faqItem = new DeviceInfo();

    private void requestDetail() {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        // faqId is put in before sign, so the token is computed over it. checkParamToken is added
        // only after sign has run, so the token is not part of its own input.
        params.put("faqId", faqId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://ingamesdk.com/api/sdk/getFaqDetail")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // An empty reply is dropped with the bar already hidden and no view
                        // changes. A body that is not JSON, or one that lacks a data object when
                        // code is 200, makes parseDetail throw. That is routed to onError, which
                        // only logs and hides the bar again.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                parseDetail(response);
                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initViews() {
        LinearLayout backLL = findViewById(R.id.j_title_back_ll);
        TextView titleTv = findViewById(R.id.j_title_tv);
        titleView = findViewById(R.id.j_faq_detail_title_tv);
        contentView = findViewById(R.id.j_faq_detail_content_tv);
        timeView = findViewById(R.id.j_faq_detail_time_tv);

        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getFaqTitle() : "");

        backLL.setVisibility(View.VISIBLE);
        backLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_title_back_ll) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_faq_detail);

        progressBar = findViewById(R.id.progress_bar);
        // getStringExtra gives null when the extra is absent, and that null is what requestDetail
        // puts under faqId.
        faqId = getIntent().getStringExtra("id");

        requestDetail();
        initViews();
    }

    synchronized void parseDetail(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        // Only code "200" fills faqItem. Any other code, including a missing one defaulted to "",
        // sends what 2 and leaves faqItem unchanged. Fields missing inside data become empty
        // strings.
        if (code.equals("200")) {
            JSONObject itemJSON = jsonObject.getJSONObject("data");
            faqItem.setFaqId(StringUtils.tryGetString(itemJSON, "faqId", ""));
            faqItem.setTitle(StringUtils.tryGetString(itemJSON, "title", ""));
            faqItem.setContent(StringUtils.tryGetString(itemJSON, "content", ""));
            faqItem.setAddTime(StringUtils.tryGetString(itemJSON, "addtime", ""));

            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1){
            titleView.setText(faqItem.getTitle());
            // The content is HTML, so it goes through RichTextUtils with this activity as context
            // instead of plain setText.
            RichTextUtils.showRichHtmlWithImageContent(this, contentView, faqItem.getContent());
            timeView.setText(faqItem.getAddTime());
        }
    }
}
