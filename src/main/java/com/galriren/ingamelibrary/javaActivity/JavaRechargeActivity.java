/*
 * Shows a recharge screen: on creation it starts three signed asynchronous POST requests (recharge
 * tiers, agreement text and agreement switch) and then builds the views. Each reply is parsed and,
 * where it affects the screen, turned into a numbered message that dispatchMessage applies. The
 * user picks a tier in a three-column grid, may have to tick an agreement checkbox, and taps pay.
 * The click handler then asks the server whether this user and device may charge, and only a
 * status of "0" leads to startPay and IngamePayManager. The loaded items, selected index, checkbox
 * state and downloaded agreement are kept in fields shared by these steps, and a successful
 * payment closes the screen and sends a refresh broadcast.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.KeyValueBean;
import com.galriren.ingamelibrary.bean.RechargeItem;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.RechargeAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initViews and only filled when message 1 is handled, so case 1 of dispatchMessage
     * needs initViews to have run first.
     */
    private RechargeAdapter rechargeAdapter;

    /**
     * Tiers from the config reply are appended here; selectedItemIndex indexes straight into this
     * list, so its order has to match the order the adapter shows.
     */
    private List<RechargeItem> rechargeItems = new ArrayList<>();

    private TextView agreementTextView;

    private CheckBox agreementCheckBox;

    /**
     * Holds "1" when the agreement checkbox is ticked and "2" otherwise; it starts as "2", so a
     * visible checkbox that was never touched blocks payment.
     */
    private String agreementState = "2";

    /**
     * -1 means no tier has been chosen, and the pay click stops with a toast while it stays -1.
     */
    private int selectedItemIndex = -1;

    /**
     * Filled by parseAgreement and stays null if the request fails or the reply is not code "200",
     * in which case the dialog shows empty text.
     */
    private KeyValueBean agreement;
    private CustomDialog agreementDialog;
    /**
     * Raw "rechargeagreement" flag from the page-switch reply; only the value "0" makes the
     * agreement controls visible in case 5.
     */
    private String agreementStatus;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_recharge);
        progressBar = findViewById(R.id.progress_bar);

        // The requests only start here; their replies reach the views later, through the handler
        // messages or the agreement field.
        loadRechargeConfig();
        loadAgreement();
        loadLoginPageSwitch();

        initViews();
    }

    
    /**
     * Fetches the agreement title and body. An empty reply is ignored and a network error is only
     * logged, so agreement keeps whatever value it had.
     */
    private void loadAgreement() {
        Map<String, String> params = CommonParams.getCommonParams();
        // The signature is computed over the parameters already in the map and then stored under
        // checkParamToken, so it must be added after every other parameter.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://api-host.example/api/login/getAgreement")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        if (!StringUtils.isEmpty(response)) {
                            parseAgreement(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }
                });
    }

    /**
     * Expects code "200" with data.rechargeagreement as an object; if either object is missing,
     * getJSONObject throws, the exception is printed, and agreement is left unchanged.
     */
    private void parseAgreement(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            if ("200".equals(code)) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONObject rechargeagreement = data.getJSONObject("rechargeagreement");
                    if (rechargeagreement != null) {
                        agreement = new KeyValueBean();
                        agreement.setId(StringUtils.tryGetString(rechargeagreement, "id", ""));
                        agreement.setGameId(StringUtils.tryGetString(rechargeagreement, "gameid", ""));
                        agreement.setType(StringUtils.tryGetString(rechargeagreement, "type", ""));
                        agreement.setIsUse(StringUtils.tryGetString(rechargeagreement, "is_use", ""));
                        // Content is stored as the key and the title as the value;
                        // showAgreementDialog reads them back in that same pairing.
                        agreement.setKey(StringUtils.tryGetString(rechargeagreement, "content", ""));
                        agreement.setValue(StringUtils.tryGetString(rechargeagreement, "title", ""));
                        agreement.setAgreementType(StringUtils.tryGetString(rechargeagreement, "agreementtype", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the recharge agreement should be shown; the answer is acted on
     * through message 5.
     */
    private void loadLoginPageSwitch() {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api-host.example/api/Sdk/getLoginPageSwitch")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        if (!StringUtils.isEmpty(response)) {
                            parseLoginPageSwitch(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }
                });
    }

    private void parseLoginPageSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            if ("200".equals(code)) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    // For example "0" leads case 5 to show the checkbox and the underlined link;
                    // any other value, including the empty default when the field is absent,
                    // leaves them as the layout sets them.
                    agreementStatus = StringUtils.tryGetString(data, "rechargeagreement", "");
                    handler.sendEmptyMessage(5);
                }
            } else {
                // Message 6 has no case in dispatchMessage, so a non-200 reply changes nothing on
                // screen.
                handler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取充值档位配置
     */
    private void loadRechargeConfig() {
        // The progress bar shown here is hidden in both the response and the error callback.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api-host.example/api/sdk/getRechargeConfig")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                // parseRechargeItems returns null for a non-200 code, so null and
                                // an empty list are both treated as failure.
                                List<RechargeItem> items = parseRechargeItems(response);
                                if (items != null && items.size() > 0) {
                                    // addAll appends rather than replaces; the list starts empty
                                    // and this request is made once per onCreate.
                                    rechargeItems.addAll(items);
                                    handler.sendEmptyMessage(1);
                                } else {
                                    // Routing to onError only logs and hides the progress bar
                                    // again; the grid stays empty and no toast is shown.
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }
                });
    }

    private void initViews() {
        RelativeLayout relativeLayout = findViewById(R.id.j_recharge_parent_rl);
        RelativeLayout titleLayout = findViewById(R.id.j_title_rl);
        TextView text_right = findViewById(R.id.j_title_right_tv);
        TextView text_title = findViewById(R.id.j_title_tv);
        View title_line = findViewById(R.id.j_title_line);
        RelativeLayout agreementLayout = findViewById(R.id.j_recharge_agreement_rl);
        agreementTextView = findViewById(R.id.j_recharge_agreement_tv);
        agreementCheckBox = findViewById(R.id.j_recharge_cbox);
        Button payButton = findViewById(R.id.j_recharge_btn);
        RecyclerView recyclerView = findViewById(R.id.j_recharge_recycler);

        // A fixed game id switches the screen to an alternate set of backgrounds and colours.
        if (GlobalState.gameId.equals("googlePlaceCards1144620045")) {
            relativeLayout.setBackgroundResource(R.mipmap.zy_bg_content);
            titleLayout.setBackgroundResource(R.mipmap.zy_bg_header);
            text_title.setTextColor(Color.parseColor("#FFFFFF"));
            title_line.setBackgroundColor(Color.parseColor("#DDD9CA"));
            text_right.setTextColor(Color.parseColor("#E7DDBC"));
            text_right.setBackgroundResource(R.mipmap.zy_text_bg_small);
            agreementLayout.setBackgroundColor(Color.parseColor("#2F231B"));
            payButton.setBackgroundColor(Color.parseColor("#A98E6E"));
        }
        // When loginInfo is null every label falls back to an empty string.
        text_right.setText(GlobalState.loginInfo!=null?GlobalState.loginInfo.getCancelText():"");
        text_title.setText(GlobalState.loginInfo!=null?GlobalState.loginInfo.getTitle():"");
        // The pay button shows the same text as the title bar.
        payButton.setText(GlobalState.loginInfo!=null?GlobalState.loginInfo.getTitle():"");
        agreementTextView.setText(GlobalState.loginInfo!=null?GlobalState.loginInfo.getAgreementText():"");
        text_right.setVisibility(View.VISIBLE);

        text_right.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // The checkbox state is recorded only in agreementState; the pay button reads it from there.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementState = "1";
                } else {
                    agreementState = "2";
                }
            }
        });

        // Three columns, so for example 7 tiers are laid out in rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        rechargeAdapter = new RechargeAdapter(this);
        rechargeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                LogUtils.d("点击了第" + pos + "项");
                // The adapter position is stored unchanged and later used as an index into
                // rechargeItems.
                selectedItemIndex = pos;
            }
        });
        recyclerView.setAdapter(rechargeAdapter);

    }

    /**
     * Tells any receiver registered for this action that a payment succeeded; it is sent from case
     * 7.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 刷新数据广播");
    }

    /**
     * A new dialog is built on each click. Its size is the screen minus fixed pixel margins, for
     * example 1080x1920 gives 980x1570 pixels.
     */
    private void showAgreementDialog() {
            agreementDialog = new CustomDialog.Builder(JavaRechargeActivity.this)
                    .style(R.style.Theme_AppCompat_Dialog)
                    .widthpx(DensityUtil.getScreenWidth(JavaRechargeActivity.this) - 100)//设置宽度
                    .heightpx(DensityUtil.getScreenHeight(JavaRechargeActivity.this) - 350)//设置高度
                    .cancelTouchout(true)
                    .view(R.layout.agreement_dialog_layout)
                    .addViewOnclick(R.id.agreement_dialog_close_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d("点击了关闭");
                            agreementDialog.dismiss();
                        }
                    })
                    .build();
            agreementDialog.show();

            TextView title = agreementDialog.findViewById(R.id.agreement_dialog_title_tv);
            TextView content = agreementDialog.findViewById(R.id.agreement_dialog_content_tv);
            Button cancelButton = agreementDialog.findViewById(R.id.agreement_dialog_close_btn);

            // Reads back the title and content stored in parseAgreement; a null agreement gives
            // blank text.
            title.setText(agreement != null ? agreement.getValue() : "");
            // The body is rendered as HTML, and the scrolling movement method lets text longer
            // than the view be scrolled.
            content.setText(agreement != null ? Html.fromHtml(agreement.getKey()) : "");
            //实现超出范围滑动
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            cancelButton.setText(GlobalState.loginInfo!=null?GlobalState.loginInfo.getCancelText():"");
    }

    /**
     * The close text finishes the screen, the agreement link opens the dialog, and the pay button
     * runs the checks that lead to the server-side charge check.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.j_title_right_tv) {
            finish();
        } else if (view.getId() == R.id.j_recharge_agreement_tv) {
            showAgreementDialog();
        } else if (view.getId() == R.id.j_recharge_btn) {
            // The agreement rule only applies when the checkbox is visible, which happens only
            // after message 5 with agreementStatus "0"; otherwise payment proceeds without ticking
            // it.
            if (agreementCheckBox.getVisibility() == View.VISIBLE) {
                if ("2".equals(agreementState)) {
                    ToastUtil.showToast(this, GlobalState.loginInfo!=null?GlobalState.loginInfo.getAgreementTip():"");
                    return;
                }
            }
            // The tier check comes after the agreement check, so with both missing the user first
            // sees the agreement tip.
            if(selectedItemIndex == -1){
                ToastUtil.showToast(this, GlobalState.loginInfo!=null?GlobalState.loginInfo.getSelectItemTip():"");
                return;
            }
            // Payment does not start here; it waits for the server check, which posts message 9 on
            // success.
            checkOtherPlaceCharge();
        }
    }

    /**
     * Needs selectedItemIndex to be a valid position in rechargeItems, which the pay click and the
     * server check ensure before message 9 leads here.
     */
    private void startPay() {
        String id = rechargeItems.get(selectedItemIndex).getId();
        // The stored token is read at pay time; an unset value is sent as an empty string.
        String token = UPreferences.getString(JavaRechargeActivity.this, "TOKEN", "");
        showProgressBarWithFlags(progressBar);
        IngamePayManager.getInstance("1").pay(JavaRechargeActivity.this, "", id, 0, token, "", new OnRechargeStateListener() {

            @Override
            public void onFail(String message) {
                LogUtils.d("onFail:" + message);
                hideProgressBarClearFlags(progressBar);
                // The failure text from the pay manager is passed through unchanged as the toast
                // text of message 8.
                Message msg = Message.obtain();
                msg.obj = message;
                msg.what = 8;
                handler.sendMessage(msg);
            }

            @Override
            public void onState(Activity activity, String message) {
                LogUtils.d("onState:" + message);
                hideProgressBarClearFlags(progressBar);
                String payStateMessage = GlobalState.loginInfo!=null?GlobalState.loginInfo.getPayStateMessage():"";
                Message msg = Message.obtain();
                msg.obj = payStateMessage;
                msg.what = 8;
                handler.sendMessage(msg);
            }

            // Success goes through message 7, which shows the message, closes the screen and
            // broadcasts the refresh.
            @Override
            public void onSuccess(String message) {
                LogUtils.d("onSuccess:" + message);
                hideProgressBarClearFlags(progressBar);
                Message msg = Message.obtain();
                msg.obj = message;
                msg.what = 7;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Message codes: 1 fills the grid, 5 applies the agreement switch, 7 is payment success, 8 is
     * a toast, 9 starts payment and 10 reports a failed charge check.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.d("moneyList :" + rechargeItems.size());
                // The adapter receives the same list object that the config reply filled.
                rechargeAdapter.setItems(rechargeItems);
                break;
            case 5:
                if ("0".equals(agreementStatus)) {
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    agreementTextView.setVisibility(View.VISIBLE);
                    agreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                break;
            case 7:
                ToastUtil.showToast(this, (String) msg.obj);
                // finish only schedules the close, so the broadcast below is still sent.
                finish();
                sendRefreshBroadcast();
                break;
            case 8:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 9:
                startPay();
                break;
            case 10:
                ToastUtil.showToast(this, GlobalState.loginInfo!=null?GlobalState.loginInfo.getOtherPlaceErrorMessage():"");
                break;
        }
    }

    /**
     * Server check run before every payment: it sends the user id and device id, and the reply's
     * status decides between starting payment and showing an error.
     */
    private void checkOtherPlaceCharge() {
        showProgressBarWithFlags(progressBar);
        // An unset user id is sent as an empty string.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId:" + userId + ",deviceId:" + deviceId);
        // This request builds its map with getParams instead of getCommonParams, then adds userId
        // and the inherited deviceId before signing, so both are covered by the signature.
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api-host.example/api/sdk/checkOherPlaceCharge")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // An empty reply leaves the screen unchanged, without starting payment or
                        // showing a toast.
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                String code = StringUtils.tryGetString(jsonObject, "code", "");
                                String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                                // A missing "data" object throws JSONException, which is caught
                                // below and shown as the other-place error.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    String status = StringUtils.tryGetString(data, "status", "");
                                    // Status "0" posts 9 and goes on to startPay; any other value,
                                    // including an empty or missing status, posts 10 and shows the
                                    // other-place error.
                                    if ("0".equals(status)) {
                                        handler.sendEmptyMessage(9);
                                    }else{
                                        handler.sendEmptyMessage(10);
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is treated the same as a refused check.
                                handler.sendEmptyMessage(10);
                                e.printStackTrace();
                            }
                        }

                    }

                    // A network failure only hides the progress bar; payment is not started and no
                    // message is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }
                });
    }

    /**
     * Synchronized on the activity instance. A non-200 code returns null, while a missing "data"
     * array or a non-object element throws JSONException back to loadRechargeConfig, which routes
     * it to onError.
     */
    synchronized List<RechargeItem> parseRechargeItems(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if ("200".equals(code)) {
            List<RechargeItem> items = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                // Absent fields become empty strings instead of failing the whole list.
                String id = StringUtils.tryGetString(data, "id", "");
                String money = StringUtils.tryGetString(data, "money", "");
                String gameid = StringUtils.tryGetString(data, "gameid", "");
                String itemcode = StringUtils.tryGetString(data, "itemcode", "");
                String chargecoin = StringUtils.tryGetString(data, "chargecoin", "");
                String image = StringUtils.tryGetString(data, "image", "");

                RechargeItem item = new RechargeItem();
                item.setId(id);
                item.setMoney(money);
                item.setGameId(gameid);
                item.setItemCode(itemcode);
                item.setChargeCoin(chargecoin);
                // The image path is passed through StringUtils.subUrl and then prefixed with the
                // API host, so an item with no image still gets the host prefix.
                item.setImage("https://api-host.example/" + StringUtils.subUrl(image));
                items.add(item);
            }
            return items;
        } else {
            return null;
        }
    }
}
