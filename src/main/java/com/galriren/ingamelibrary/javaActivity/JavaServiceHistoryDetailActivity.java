/*
 * Shows one support-contact thread and lets the user add a reply to it. onCreate reads the contact
 * id from the launching intent, starts requestDetail and builds the views. requestDetail posts the
 * id to the contactDetail endpoint, and parseDetail turns the answer into historyItems: the
 * opening contact comes first and each log entry follows it. submitContact posts the trimmed text
 * from descEdit, and handleSubmitResponse reports the outcome through handler. dispatchMessage
 * then acts on the result codes: 1 hands historyItems to the adapter, 3 shows the server message,
 * empties the input and reloads the thread, and 4 only shows the message.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.galriren.ingamelibrary.javaActivity.adapter.HistoryAdapter;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaServiceHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows for the adapter, rebuilt by parseDetail on each successful load. Index 0 is the contact
     * itself and later indices are its log entries in server order; dispatchMessage passes this
     * same list instance to the adapter.
     */
    private List<HistoryItem> historyItems = new ArrayList<>();
    private ProgressBar progressBar;

    /**
     * Id of the contact shown, read from the "id" intent extra in onCreate and sent as contactId
     * with both the detail and the submit request. The history list screen sets that extra from
     * the tapped row's id.
     */
    private String contactId;
    /**
     * Reply input; submitContact sends its trimmed text, and dispatchMessage empties it after a
     * successful submit.
     */
    private EditText descEdit;
    /**
     * Created in initViews; it receives historyItems from dispatchMessage each time a load
     * succeeds.
     */
    private HistoryAdapter adapter;


    private void initViews() {
        LinearLayout backLL = findViewById(R.id.j_title_back_ll);
        TextView titleTV = findViewById(R.id.j_title_tv);

        descEdit = findViewById(R.id.j_his_detail_desc_edt);
        Button submitBtn = findViewById(R.id.j_his_detail_submit_btn);
        RecyclerView recyclerView = findViewById(R.id.j_his_detail_recycler_view);

        // Labels come from GlobalState.loginInfo; when it is null, each of these three views gets
        // an empty string instead.
        titleTV.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getHistoryDetailTitle() : "");
        descEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getHistoryDetailHint() : "");
        submitBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSubmitText() : "");

        backLL.setVisibility(View.VISIBLE);


        // Both clicks go to this activity's onClick, which tells them apart by view id.
        backLL.setOnClickListener(this);
        submitBtn.setOnClickListener(this);


        // Vertical and not reversed, so historyItems index 0, the opening contact, is drawn at the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false));
        adapter = new HistoryAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.j_title_back_ll) {
            finish();
        } else if (view.getId() == R.id.j_his_detail_submit_btn) {
            // Surrounding whitespace is trimmed before the text is sent as the saytext parameter.
            submitContact(descEdit.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_service_history_detail);
        progressBar = findViewById(R.id.progress_bar);
        // getStringExtra returns null when the launching intent carries no "id" extra.
        contactId = getIntent().getStringExtra("id");
        requestDetail();
        initViews();
    }


    /**
     * Maps the submit reply to a handler message. A code string of "200" sends what 3, and
     * anything else sends what 4; both carry the server msg as obj, and dispatchMessage casts it
     * back to String for the toast. If the body is not a JSON object, the exception is printed and
     * no message is sent, so the user sees nothing.
     */
    private void handleSubmitResponse(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            String code = StringUtils.tryGetString(obj, "code", "");
            String msg = StringUtils.tryGetString(obj, "msg", "");
            if (code.equals("200")) {
                // 3: submit succeeded
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            } else {
                // 4: submit failed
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
     * Rebuilds historyItems from a detail reply. For example,
     * {"code":"200","data":{"contactdetail":{...},"contactlog":[a,b]}} yields three items (the
     * contact, then a, then b) followed by what 1. A code other than "200" sends what 2 and leaves
     * the list untouched. getJSONObject and getJSONArray throw when their key is missing or holds
     * another type; the catch then prints the error and sends no message, and a throw after
     * clear() leaves the list partly filled.
     */
    private void parseDetail(String response) {
        JSONObject obj;

        try {
            obj = new JSONObject(response);
            String code = StringUtils.tryGetString(obj, "code", "");
            StringUtils.tryGetString(obj, "msg", "");
            if (code.equals("200")) {
                JSONObject jsonObject = obj.getJSONObject("data");
                if (jsonObject == null) return;
                // Clearing only after the reply has code "200" means a reload after a submit
                // replaces the rows instead of appending to them.
                historyItems.clear();

                JSONObject contactDetail = jsonObject.getJSONObject("contactdetail");
                if (contactDetail != null) {
                    HistoryItem item = new HistoryItem();
                    item.setId(StringUtils.tryGetString(contactDetail, "id", ""));
                    item.setTitle(StringUtils.tryGetString(contactDetail, "title", ""));
                    item.setSayText(StringUtils.tryGetString(contactDetail, "saytext", ""));
                    item.setName(StringUtils.tryGetString(contactDetail, "name", ""));
                    item.setEmail(StringUtils.tryGetString(contactDetail, "email", ""));
                    item.setMyCall(StringUtils.tryGetString(contactDetail, "mycall", ""));
                    item.setHomepage(StringUtils.tryGetString(contactDetail, "homepage", ""));
                    item.setCompany(StringUtils.tryGetString(contactDetail, "company", ""));
                    item.setAddress(StringUtils.tryGetString(contactDetail, "address", ""));
                    item.setSayTime(StringUtils.tryGetString(contactDetail, "saytime", ""));
                    item.setJob(StringUtils.tryGetString(contactDetail, "job", ""));
                    item.setIp(StringUtils.tryGetString(contactDetail, "ip", ""));
                    item.setFilePath(StringUtils.tryGetString(contactDetail, "filepath", ""));
                    item.setBid(StringUtils.tryGetString(contactDetail, "bid", ""));
                    item.setFileName(StringUtils.tryGetString(contactDetail, "filename", ""));
                    item.setUserId(StringUtils.tryGetString(contactDetail, "userid", ""));
                    item.setUserName(StringUtils.tryGetString(contactDetail, "username", ""));
                    item.setHaveRead(StringUtils.tryGetString(contactDetail, "haveread", ""));
                    item.setEipPort(StringUtils.tryGetString(contactDetail, "eipport", ""));
                    item.setGameId(StringUtils.tryGetString(contactDetail, "gameid", ""));
                    item.setServerId(StringUtils.tryGetString(contactDetail, "serverid", ""));
                    item.setAccessory(StringUtils.tryGetString(contactDetail, "accessory", ""));
                    item.setType(StringUtils.tryGetString(contactDetail, "type", ""));
                    item.setPid(StringUtils.tryGetString(contactDetail, "pid", ""));
                    item.setServerName(StringUtils.tryGetString(contactDetail, "servername", ""));
                    item.setHaveReadId(StringUtils.tryGetString(contactDetail, "havereadid", ""));
                    historyItems.add(item);
                }

                // Log entries read the same keys as the contact, except servername and havereadid,
                // which are not set on them.
                JSONArray contactLog = jsonObject.getJSONArray("contactlog");
                if (contactLog != null) {
                    for (int i = 0; i < contactLog.length(); i++) {

                        HistoryItem item = new HistoryItem();
                        JSONObject log = contactLog.getJSONObject(i);
                        item.setId(StringUtils.tryGetString(log, "id", ""));
                        item.setTitle(StringUtils.tryGetString(log, "title", ""));
                        item.setSayText(StringUtils.tryGetString(log, "saytext", ""));
                        item.setName(StringUtils.tryGetString(log, "name", ""));
                        item.setEmail(StringUtils.tryGetString(log, "email", ""));
                        item.setMyCall(StringUtils.tryGetString(log, "mycall", ""));
                        item.setHomepage(StringUtils.tryGetString(log, "homepage", ""));
                        item.setCompany(StringUtils.tryGetString(log, "company", ""));
                        item.setAddress(StringUtils.tryGetString(log, "address", ""));
                        item.setSayTime(StringUtils.tryGetString(log, "saytime", ""));
                        item.setJob(StringUtils.tryGetString(log, "job", ""));
                        item.setIp(StringUtils.tryGetString(log, "ip", ""));
                        item.setFilePath(StringUtils.tryGetString(log, "filepath", ""));
                        item.setBid(StringUtils.tryGetString(log, "bid", ""));
                        item.setFileName(StringUtils.tryGetString(log, "filename", ""));
                        item.setUserId(StringUtils.tryGetString(log, "userid", ""));
                        item.setUserName(StringUtils.tryGetString(log, "username", ""));
                        item.setHaveRead(StringUtils.tryGetString(log, "haveread", ""));
                        item.setEipPort(StringUtils.tryGetString(log, "eipport", ""));
                        item.setGameId(StringUtils.tryGetString(log, "gameid", ""));
                        item.setServerId(StringUtils.tryGetString(log, "serverid", ""));
                        item.setAccessory(StringUtils.tryGetString(log, "accessory", ""));
                        item.setType(StringUtils.tryGetString(log, "type", ""));
                        item.setPid(StringUtils.tryGetString(log, "pid", ""));
                        historyItems.add(item);

                    }
                }

                // 1: detail loaded
                handler.sendEmptyMessage(1);


            } else {
                // 2: detail request failed
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the shared common parameters plus contactId, signed, to the detail endpoint. The
     * progress bar is shown first and hidden in both callbacks; onResponse hides it before the
     * empty check, so an empty body still clears it. It is called from onCreate and again after
     * each successful submit.
     */
    private void requestDetail() {
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("contactId", contactId);
        // The token is computed after contactId is in the map, so it must stay the last entry
        // added; anything put after this line would be missing from the map that sign received.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://sdk.example/api/contact/contactDetail")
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
                        // An empty body stops here without sending any message, so the screen
                        // keeps its current rows.
                        if (StringUtils.isEmpty(response)) return;
                        parseDetail(response);
                    }
                });

    }

    /**
     * Sends the reply text for contactId. Unlike requestDetail, it shows no progress bar, and a
     * network error is only logged, with nothing shown to the user.
     */
    private void submitContact(String content) {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("contactId", contactId);
        params.put("saytext", content);
        // sign receives the map after contactId and saytext are put, so both are in what it sees.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://sdk.example/api/contact/submitContact")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        if (StringUtils.isEmpty(response)) return;
                        handleSubmitResponse(response);
                    }
                });

    }


    /**
     * Runs the UI side of each result code sent through handler by the parsers. Any other code,
     * including 2, matches no case and changes nothing.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("historyList :" + historyItems.size());
                adapter.setHistories(historyItems);
                break;

            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                descEdit.setText("");
                // Refetching after the toast makes the reply just sent appear; parseDetail clears
                // the old rows before refilling them.
                requestDetail();
                break;

            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }
}
