/*
 * Lists FAQ entries and opens one on tap. onCreate starts requestFaqList before initViews builds
 * the title bar and the RecyclerView with its FaqAdapter. The signed POST reply is parsed by
 * parseFaqList into DeviceInfo items, which are appended to faqList and signalled with what 1;
 * dispatchMessage then hands faqList to the adapter. A tap on a row reads the entry at the same
 * index of faqList and starts JavaFaqDetailActivity with its faqId in the "id" extra.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.DeviceInfo;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.FaqAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaFaqListActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private FaqAdapter adapter;

    /**
     * Shared between the network callback, which appends to it, and the click listener, which
     * indexes it by row position. It is also the list handed to the adapter.
     */
    private List<DeviceInfo> faqList = new ArrayList<>();

    private void initViews() {
        ImageView rightImg = findViewById(R.id.j_title_right_img);
        TextView rightTv = findViewById(R.id.j_title_right_tv);
        TextView titleTv = findViewById(R.id.j_title_tv);
        RecyclerView faqListRv = findViewById(R.id.j_faq_list_recycler);

        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getFaqTitle() : "");
        //右上角区分普通模式和大屏模式
        if ("2".equals(GlobalState.showType)) {
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setBackgroundResource(R.mipmap.bzly_close_img);

            setViewWidth70Percent(faqListRv);
        } else {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCloseText() : "");
        }

        // Both close controls get the listener whichever one was made visible, and onClick
        // finishes the activity for either id.
        rightTv.setOnClickListener(this);
        rightImg.setOnClickListener(this);

        faqListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new FaqAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("点击了第" + position + "项");
                Intent intent = new Intent(JavaFaqListActivity.this, JavaFaqDetailActivity.class);
                // The row position is used directly as an index into faqList, so the rows must
                // follow faqList's order; for example, tapping the third row opens faqList.get(2).
                intent.putExtra("id", faqList.get(position).getFaqId());
                startActivity(intent);
            }
        });
        faqListRv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_title_right_tv || v.getId() == R.id.j_title_right_img) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_faq_list);

        progressBar = findViewById(R.id.progress_bar);

        requestFaqList();
        initViews();
    }

    private void requestFaqList() {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://ingamesdk.com/api/sdk/getFaqList")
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
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                List<DeviceInfo> tempList = parseFaqList(response);
                                // null (a code other than "200") and an empty data array are both
                                // treated as failures. They go to onError, which logs and hides
                                // the bar; nothing is appended and no message is sent.
                                if (tempList != null && tempList.size() > 0) {
                                    // Entries are appended, not replaced. onCreate requests once,
                                    // so the list holds one reply's entries.
                                    faqList.addAll(tempList);

                                    handler.sendEmptyMessage(1);
                                }else{
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a new list with one DeviceInfo per element of data, in array order, using empty
     * strings for missing fields; a reply of three objects gives a list of three. It returns null
     * for any code other than "200" and throws JSONException when the body or the data array
     * cannot be read. synchronized locks on the activity instance.
     */
    synchronized List<DeviceInfo> parseFaqList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            List<DeviceInfo> tempList = new ArrayList<>();
            JSONArray listJSON = jsonObject.getJSONArray("data");
            for (int i = 0; i < listJSON.length(); i++) {
                JSONObject item = listJSON.getJSONObject(i);
                DeviceInfo faq = new DeviceInfo();
                faq.setFaqId(StringUtils.tryGetString(item, "faqId", ""));
                faq.setTitle(StringUtils.tryGetString(item, "title", ""));
                faq.setContent(StringUtils.tryGetString(item, "content", ""));
                faq.setAddTime(StringUtils.tryGetString(item, "addtime", ""));
                tempList.add(faq);
            }
            return tempList;
        }
        return null;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            LogUtils.d("faqList :" + faqList.size());
            // The same faqList instance is passed each time what 1 arrives.
            adapter.setFaqs(faqList);
        }
    }
}
