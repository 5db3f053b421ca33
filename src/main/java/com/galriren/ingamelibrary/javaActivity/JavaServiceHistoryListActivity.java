/*
 * Lists the current user's support contacts and opens one when tapped. Each time the activity
 * resumes, requestList posts the stored user id to the contactLogData endpoint. parseList turns a
 * "200" reply into HistoryItem rows, which replace historyItems and reach the adapter when
 * dispatchMessage receives code 1. Tapping a row starts the detail screen with that row's id as
 * the "id" extra. The header shows either a back arrow or a text button depending on
 * GlobalState.showType, and both close the screen.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.HistoryItem;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.SimpleHistoryAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaServiceHistoryListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows currently shown. They are replaced only when a load returns at least one item, and the
     * item click handler reads them by position.
     */
    private List<HistoryItem> historyItems = new ArrayList<>();
    private SimpleHistoryAdapter adapter;
    private ProgressBar progressBar;

    private void initViews() {
        LinearLayout backLL = findViewById(R.id.j_title_back_ll);
        TextView rightTV = findViewById(R.id.j_title_right_tv);
        TextView titleTV = findViewById(R.id.j_title_tv);
        RecyclerView recyclerView = findViewById(R.id.j_service_history_list_recycler);


        // showType "2" shows the back arrow, hides the right-hand text and applies
        // setViewWidth70Percent to the list. Any other value, null included, hides the back arrow
        // and shows the right text, labelled from loginInfo or left empty when loginInfo is null.
        if ("2".equals(GlobalState.showType)) {
            backLL.setVisibility(View.VISIBLE);
            rightTV.setVisibility(View.GONE);
            setViewWidth70Percent(recyclerView);
        } else {
            backLL.setVisibility(View.GONE);
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getBackText() : "");
        }


        titleTV.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getHistoryListTitle() : "");

        backLL.setOnClickListener(this);
        rightTV.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false));
        adapter = new SimpleHistoryAdapter(this);
        // position is looked up in historyItems, the list handed to the adapter in
        // dispatchMessage, so the two must keep the same order.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("点击了第" + position + "项");
                Intent intent = new Intent(JavaServiceHistoryListActivity.this, JavaServiceHistoryDetailActivity.class);
                intent.putExtra("id", historyItems.get(position).getId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        // Both header controls close the screen; initViews makes only one of them visible.
        if (view.getId() == R.id.j_title_right_tv || view.getId() == R.id.j_title_back_ll) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_service_history_list);
        progressBar = findViewById(R.id.progress_bar);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user comes back,
        // for example after replying on the detail screen.
        requestList();
    }

    /**
     * Sends the common parameters plus userId, signed, to the list endpoint. userId is read from
     * preferences under "USER_ID_KEY" and is an empty string when nothing is stored. The progress
     * bar is shown here and hidden in both callbacks.
     */
    private void requestList() {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://sdk.example/api/contact/contactLogData")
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
                        if (StringUtils.isEmpty(response)) return;
                        try {
                            List<HistoryItem> histories = parseList(response);
                            // A null result (code not "200") or an empty list is treated as a
                            // failure. onError is called directly with a null Call, so it logs and
                            // hides the progress bar again, and historyItems keeps its earlier
                            // rows.
                            if (histories != null && histories.size() > 0) {
                                historyItems.clear();
                                historyItems.addAll(histories);
                                // 1: list loaded
                                handler.sendEmptyMessage(1);
                            } else {
                                onError(null, new Exception(), 0);
                            }
                        } catch (JSONException e) {
                            // A body that is not the expected JSON takes the same path as an empty
                            // result.
                            onError(null, new Exception(), 0);
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Returns null when code is not "200", an empty list when data is an empty array, and
     * otherwise one item per element in array order; for example, a data array of two objects
     * gives a list of two. A missing or non-array data value, or a non-object element, makes the
     * org.json getters throw JSONException to the caller. The method is synchronized on the
     * activity instance.
     */
    synchronized List<HistoryItem> parseList(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        String code = StringUtils.tryGetString(obj, "code", "");
        StringUtils.tryGetString(obj, "msg", "");
        if (code.equals("200")) {
            List<HistoryItem> histories = new ArrayList<>();
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                HistoryItem item = new HistoryItem();
                item.setId(StringUtils.tryGetString(jsonObject, "id", ""));
                item.setTitle(StringUtils.tryGetString(jsonObject, "title", ""));
                item.setSayText(StringUtils.tryGetString(jsonObject, "saytext", ""));
                item.setName(StringUtils.tryGetString(jsonObject, "name", ""));
                item.setEmail(StringUtils.tryGetString(jsonObject, "email", ""));
                item.setMyCall(StringUtils.tryGetString(jsonObject, "mycall", ""));
                item.setHomepage(StringUtils.tryGetString(jsonObject, "homepage", ""));
                item.setCompany(StringUtils.tryGetString(jsonObject, "company", ""));
                item.setAddress(StringUtils.tryGetString(jsonObject, "address", ""));
                item.setSayTime(StringUtils.tryGetString(jsonObject, "saytime", ""));
                item.setJob(StringUtils.tryGetString(jsonObject, "job", ""));
                item.setIp(StringUtils.tryGetString(jsonObject, "ip", ""));
                item.setFilePath(StringUtils.tryGetString(jsonObject, "filepath", ""));
                item.setBid(StringUtils.tryGetString(jsonObject, "bid", ""));
                item.setFileName(StringUtils.tryGetString(jsonObject, "filename", ""));
                item.setUserId(StringUtils.tryGetString(jsonObject, "userid", ""));
                item.setUserName(StringUtils.tryGetString(jsonObject, "username", ""));
                item.setHaveRead(StringUtils.tryGetString(jsonObject, "haveread", ""));
                item.setEipPort(StringUtils.tryGetString(jsonObject, "eipport", ""));
                item.setGameId(StringUtils.tryGetString(jsonObject, "gameid", ""));
                item.setServerId(StringUtils.tryGetString(jsonObject, "serverid", ""));
                item.setAccessory(StringUtils.tryGetString(jsonObject, "accessory", ""));
                item.setType(StringUtils.tryGetString(jsonObject, "type", ""));
                item.setPid(StringUtils.tryGetString(jsonObject, "pid", ""));
                item.setServerName(StringUtils.tryGetString(jsonObject, "servername", ""));
                item.setHaveReadId(StringUtils.tryGetString(jsonObject, "havereadid", ""));
                histories.add(item);
            }
            return histories;
        }
        return null;
    }

    /**
     * Code 1 is the only one this screen sends, and it is sent after historyItems has been
     * refilled.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("historyList :" + historyItems.size());
                adapter.setHistories(historyItems);
                break;
        }
    }
}
