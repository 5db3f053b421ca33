/*
 * Loads a questionnaire from the server, shows it in a RecyclerView through QuestAdapter, checks
 * that required questions are answered, and posts the answers back. onCreate starts loadQuest,
 * whose response goes to parseQuest; parseQuest builds the shared quest field and sends message 1,
 * which dispatchMessage uses to hand quest to the adapter. The submit button reads the answers
 * back from quest's items, then runs validateAnswers, buildAnswerJson and submitQuest.
 * handleSubmitResponse turns the server reply into message 3, which closes the screen and
 * broadcasts a refresh, or message 4, which only shows a toast.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.QuestBean;
import com.galriren.ingamelibrary.bean.QuestItem;
import com.galriren.ingamelibrary.bean.QuestOption;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.QuestAdapter;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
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

public class JavaQuestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until parseQuest gets a "200" response that has data and type objects. onClick reads it
     * to submit, and case 1 of dispatchMessage passes it to the adapter.
     */
    private QuestBean quest;
    private List<QuestItem> items = new ArrayList<>();
    private List<List<QuestOption>> options  = new ArrayList<>();
    private List<List<String>> answers  = new ArrayList<>();

    private RecyclerView recyclerView;
    private QuestAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Set from the submit response's "data" string. Only a non-empty value lets a "200" reply
     * become message 3.
     */
    private String data;

    /**
     * Looks up the title bar, list and submit views, picks the layout for the current show type,
     * and wires every clickable view to onClick. It also creates the adapter that dispatchMessage
     * later fills.
     */
    private void initViews(){
        TextView tv_right = findViewById(R.id.j_title_right_tv);
        ImageView iv_right = findViewById(R.id.j_title_right_img);
        TextView tv_title = findViewById(R.id.j_title_tv);
        recyclerView = findViewById(R.id.j_quest_recycler_view);
        LinearLayout ll_submit = findViewById(R.id.j_quest_submit_ll);
        Button btn_submit = findViewById(R.id.j_quest_submit_btn);
        // Show type "2" narrows the list and submit bar to 70% width and offers a close image. Any
        // other type shows a text button labelled from the login info instead. Both controls end
        // in finish.
        if ("2".equals(GlobalState.showType)){
            setViewWidth70Percent(recyclerView);
            setViewWidth70Percent(ll_submit);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setBackgroundResource(R.mipmap.bzly_close_img);
        }else{
            tv_right.setVisibility(View.VISIBLE);
            // Without login info the texts are left empty instead of failing, here and in
            // validateAnswers.
            tv_right.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRightTitle() : "");
        }
        tv_title.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getTitle() : "");
        btn_submit.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSubmitText() : "");

        tv_right.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new QuestAdapter(this);
        // These callbacks only log. Nothing here records answers; onClick reads them back from the
        // QuestItem objects that reached the adapter through setQuest.
        adapter.setOnQuestStateListener(new QuestAdapter.QuestStateListener() {
            public void onSwitchChanged(int position, int index, boolean isChecked) {
                LogUtils.d("onSwitchChanged - item position:" + position + "-option position:" + index +"-state:" + isChecked);
            }

            public void onSwitchChanged(int position, int index, String title, boolean isChecked) {
                LogUtils.d("onSwitchChanged - item position:" + position + "-option position:" + index +"-state:" + isChecked);
            }
        });
        adapter.setOnQuestSubmitListener(new QuestAdapter.QuestSubmitListener() {
            public void onSubmit(int position, String content) {
                LogUtils.d("QuestSubmitListener - item position:" + position + "-reason:" + content);
            }
        });
        adapter.setOnQuestEventListener(new QuestAdapter.QuestEventListener() {
            public void onEvent(int position, String content) {
                LogUtils.d("QuestScrollListener - item position:" + position + "-reason:" + content);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Sent after a successful submit so a receiver listening for this action can refresh; the
     * extra always carries "success".
     */
    private void sendRefreshBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 刷新广播");
    }

    @Override
    public void onClick(View view) {
        // The text button and the close image are alternatives chosen in initViews, and either one
        // just closes the screen.
        if (view.getId() == R.id.j_title_right_tv || view.getId() == R.id.j_title_right_img){
            finish();
        }else if (view.getId() == R.id.j_quest_submit_btn){
            // quest and its items are set only by a successful parseQuest; until then there is
            // nothing to submit.
            if (quest == null || quest.getItems() == null) {
                return;
            }
            List<QuestItem> itemList = quest.getItems();
            for (QuestItem item : itemList) {
                if (item.getAnswers() != null) {
                    LogUtils.d("answerlist:" + item.getAnswers().toString() + "reason:" + item.getRemark());
                }
            }

            // Nothing is sent unless every required item is answered. If JSON building fails, the
            // exception is only printed and no request is made.
            if (validateAnswers(itemList)){
                try {
                    submitQuest(buildAnswerJson(itemList),quest.getVoteId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_quest);
        progressBar = findViewById(R.id.progress_bar);
        // loadQuest only starts the request. initViews creates the adapter that case 1 of
        // dispatchMessage fills once the parsed quest arrives.
        loadQuest();
        initViews();
    }

    /**
     * 验证答案
     * @param items 题目
     */
    private boolean validateAnswers(List<QuestItem> items) {
        // Walks items in order and stops at the first required ("1") item left unanswered. Types
        // "0" and "1" count as answered when their answers list is non-empty; every other type
        // needs a non-empty remark, which holds the typed text. The toast uses the 1-based
        // position: if the third item is unanswered and the template is "Question N is required",
        // it reads "Question 3 is required". An empty list passes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRequired().equals("1")) {
                if (items.get(i).getType().equals("0")||items.get(i).getType().equals("1")) {
                    if (items.get(i).getAnswers().size()==0) {
                        //部分必答题目未填写
                        ToastUtil.showToast(JavaQuestActivity.this, fillTemplate(GlobalState.loginInfo != null ? GlobalState.loginInfo.getErrorTemplate() : "",String.valueOf(i+1)));
                        return false;
                    }
                }else {
                    if (StringUtils.isEmpty(items.get(i).getRemark())) {
                        //部分必答题目未填写
                        ToastUtil.showToast(JavaQuestActivity.this, fillTemplate(GlobalState.loginInfo != null ? GlobalState.loginInfo.getErrorTemplate() : "",String.valueOf(i+1)));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 将题目答案组装为 JSON 数组字符串
     * @param items 题目
     * @return 答案 JSON
     * @throws JSONException
     */
    private String buildAnswerJson(List<QuestItem> items) throws JSONException {
        // Produces one JSON object per item, in list order. Example: a type "0" item with answers
        // a and b and remark "x" becomes
        // {"type":"0","required":"1","answer":["a","b"],"reason":"x"}. A type "2" item with remark
        // "hi" becomes {"type":"2","required":"0","answer":["hi"]}.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", items.get(i).getType());
            jsonObject.put("required", items.get(i).getRequired());
            if (items.get(i).getType().equals("0") || items.get(i).getType().equals("1")) {
                List<String> answerList = items.get(i).getAnswers();
                // A choice item with no selections gets no "answer" key at all, not an empty
                // array.
                if (answerList != null && answerList.size() > 0) {
                    JSONArray answerArray = new JSONArray();
                    for (int j = 0; j < answerList.size(); j++) {
                        answerArray.put(answerList.get(j));
                    }
                    jsonObject.put("answer", answerArray);
                }
                jsonObject.put("reason", items.get(i).getRemark());
            } else {
                // For non-choice types the free text in remark is the answer itself, wrapped in a
                // one-element array, and no "reason" key is written.
                JSONArray answerArray = new JSONArray();
                answerArray.put(items.get(i).getRemark());
                jsonObject.put("answer", answerArray);
            }
            jsonArray.put(jsonObject);
        }
        LogUtils.d("jsonArray.toString():" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * answerlist is the JSON array string from buildAnswerJson, and voteId comes from the parsed
     * quest.
     */
    private void submitQuest(String answerlist,String voteId){
        showProgressBarWithFlags(progressBar);
        // An empty userId is sent as-is when no user has been stored.
        String userId = UPreferences.getString(this,"USER_ID_KEY","");
        LogUtils.d("userId ：" + userId);
        Map<String ,String> params = CommonParams.getCommonParams();
        params.put("userId",userId);
        params.put("answerlist",answerlist);
        params.put("voteId",voteId);
        if (!StringUtils.isEmpty(UPreferences.getString(this,"SERVER_ID_KEY",""))){
            params.put("serverId",UPreferences.getString(this,"SERVER_ID_KEY",""));
        }
        // The signature is computed over every parameter added so far, so any new parameter must
        // be put before this line to be covered. The token itself is added after signing.
        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post()
                .url("https://sdk-api.example/api/sdk/AddQuest")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // Both callbacks hide the progress bar. A network error is only logged, so the
                    // user stays on the form with no message.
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
     * Uses the same signing order as submitQuest: common parameters, the optional serverId, then
     * checkParamToken computed over them. No user or vote id is sent.
     */
    private void loadQuest(){
        showProgressBarWithFlags(progressBar);
        //组建请求
        Map<String ,String> params = CommonParams.getCommonParams();
        if (!StringUtils.isEmpty(UPreferences.getString(this,"SERVER_ID_KEY",""))){
            params.put("serverId",UPreferences.getString(this,"SERVER_ID_KEY",""));
        }
        params.put("checkParamToken",SignUtils.sign(params));
        //发送
        OkHttpUtils.post()
                .url("https://sdk-api.example/api/sdk/getQuest")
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
                        parseQuest(response);
                    }
                });
    }

    /**
     * Turns the getQuest reply into quest. Only code "200" is parsed; any other code sends message
     * 2, which toasts the server's msg. A missing data or type object throws JSONException from
     * getJSONObject, and the catch only prints it, so no message is sent.
     */
    private void parseQuest(String responseStr){
        try {
            JSONObject response = new JSONObject(responseStr);
            String code = StringUtils.tryGetString(response, "code", "");
            String msg = StringUtils.tryGetString(response, "msg", "");
            if (code.equals("200")) {
                JSONObject data = response.getJSONObject("data");
                if (data != null) {
                    JSONObject type = data.getJSONObject("type");
                    if (type != null) {
                        // Every field is read with an empty-string default, so absent keys become
                        // "" rather than null.
                        quest = new QuestBean();
                        quest.setVoteId(StringUtils.tryGetString(type, "voteid", ""));
                        quest.setTitle(StringUtils.tryGetString(type, "title", ""));
                        quest.setVoteNum(StringUtils.tryGetString(type, "votenum", ""));
                        quest.setVoteIp(StringUtils.tryGetString(type, "voteip", ""));
                        quest.setVoteClass(StringUtils.tryGetString(type, "voteclass", ""));
                        quest.setDoIp(StringUtils.tryGetString(type, "doip", ""));
                        quest.setVoteTime(StringUtils.tryGetString(type, "votetime", ""));
                        quest.setDoTime(StringUtils.tryGetString(type, "dotime", ""));
                        quest.setWidth(StringUtils.tryGetString(type, "width", ""));
                        quest.setHeight(StringUtils.tryGetString(type, "height", ""));
                        quest.setAddTime(StringUtils.tryGetString(type, "addtime", ""));
                        quest.setStatus(StringUtils.tryGetString(type, "status", ""));
                        quest.setPrevId(StringUtils.tryGetString(type, "previd", ""));
                        quest.setFenxiang(StringUtils.tryGetString(type, "fenxiang", ""));
                        quest.setContent(StringUtils.tryGetString(type, "content", ""));
                        quest.setGameId(StringUtils.tryGetString(type, "gameid", ""));
                        quest.setCclinkId(StringUtils.tryGetString(type, "cclinkid", ""));
                        quest.setDouser(StringUtils.tryGetString(type, "douser", ""));
                        quest.setServerId(StringUtils.tryGetString(type, "serverid", ""));
                        quest.setStartTime(StringUtils.tryGetString(type, "start_time", ""));
                        quest.setEndTime(StringUtils.tryGetString(type, "end_time", ""));

                        // org.json's getJSONArray and getJSONObject throw JSONException when the
                        // key is missing. So an absent votetext ends the whole parse in the catch
                        // block and message 1 is never sent; an item without content has no
                        // options.
                        JSONArray texts = type.getJSONArray("votetext");
                        // An empty votetext array leaves quest's items unset. Message 1 is still
                        // sent, but onClick then returns without submitting.
                        if (texts != null && texts.length() > 0) {
                            List<QuestItem> itemList = new ArrayList<>();
                            for (int i = 0; i < texts.length(); i++) {
                                JSONObject item = texts.getJSONObject(i);
                                QuestItem questItem = new QuestItem();
                                questItem.setQuestion(StringUtils.tryGetString(item, "question", ""));
                                questItem.setType(StringUtils.tryGetString(item, "type", ""));
                                questItem.setRequired(StringUtils.tryGetString(item, "required", ""));
                                // The server's remark seeds the text answer that validateAnswers
                                // and buildAnswerJson read back for non-choice items.
                                questItem.setRemark(StringUtils.tryGetString(item, "remark", ""));
                                questItem.setReason(StringUtils.tryGetString(item, "reason", ""));
                                questItem.setLimit(StringUtils.tryGetString(item, "limit", ""));
                                questItem.setTarget(StringUtils.tryGetString(item, "target", ""));
                                questItem.setIsReason(StringUtils.tryGetString(item, "isreason", ""));
                                // Every item starts with an empty, non-null answers list, which
                                // validateAnswers relies on when it calls size().
                                questItem.setAnswers(new ArrayList<>());


                                // optJSONArray returns null for a missing key, so an item without
                                // content keeps no options instead of failing the parse.
                                JSONArray contents = item.optJSONArray("content");
                                if (contents != null && contents.length() > 0) {
                                    List<QuestOption> optionList = new ArrayList<>();
                                    for (int j = 0; j < contents.length(); j++) {
                                        JSONObject content = contents.getJSONObject(j);
                                        QuestOption option = new QuestOption();
                                        option.setId(StringUtils.tryGetString(content, "id", ""));
                                        option.setName(StringUtils.tryGetString(content, "name", ""));
                                        option.setSelect(StringUtils.tryGetString(content, "select", ""));
                                        optionList.add(option);
                                    }

                                    questItem.setOptions(optionList);
                                }
                                itemList.add(questItem);
                            }

                            quest.setItems(itemList);
                        }

                        // Reached for any parsed type object, whether or not it had items.
                        handler.sendEmptyMessage(1);
                    }
                }
            } else {
                handler.sendMessage(handler.obtainMessage(2, msg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every capital N in the template with value. Example: "Item N missing" with "4"
     * becomes "Item 4 missing". A template without N is returned unchanged, and an empty one
     * yields an empty toast text.
     */
    private String fillTemplate(String template,String value){
        if (StringUtils.isEmpty(template)){
            return "";
        }
        if (template.contains("N")) {
            return template.replace("N", value);
        } else {
            return template;
        }
    }

    /**
     * A "200" reply with an empty data field sends no message, so the screen stays open with the
     * progress bar already hidden. Any other code sends message 4 with the server's msg.
     */
    private void handleSubmitResponse(String responseStr) {
        try {
            JSONObject response = new JSONObject(responseStr);
            String code = StringUtils.tryGetString(response, "code", "");
            String msg = StringUtils.tryGetString(response, "msg", "");
            if (code.equals("200")) {
                data = StringUtils.tryGetString(response, "data", "");
                if (!StringUtils.isEmpty(data)){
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
     * Case 1 shows the parsed quest. Case 3 toasts, closes and broadcasts. Cases 2 and 4 only
     * toast the server message carried in obj.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what){
            case 1:
                adapter.setQuest(quest);
                break;
            case 3:
                ToastUtil.showToast(this,(String) msg.obj);
                // finish only schedules the close, so the broadcast below is still sent from this
                // activity.
                finish();
                sendRefreshBroadcast();
                break;
            case 2:
            case 4:
                ToastUtil.showToast(this,(String) msg.obj);
                break;
            case 5:
                ToastUtil.showToast(this,(String) msg.obj);
                finish();
                break;
            case 6:
                ToastUtil.showToast(this,(String) msg.obj);
                break;

        }
    }
}
