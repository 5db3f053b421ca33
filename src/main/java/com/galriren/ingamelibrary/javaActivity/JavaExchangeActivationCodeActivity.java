/*
 * Redeems an activation-code reward on a server the user picks. onCreate reads a RewardBean from
 * the "reward" extra and fills labels from GlobalState.loginInfo. The select view opens a popup
 * listing GlobalState.roleServerList, and tapping a server stores its index. The confirm button
 * opens a dialog only once an index is set, and the dialog's positive button posts a signed
 * request with the user, reward and server ids. The reply's message is toasted, and code "200"
 * also closes the screen.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.RewardBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.ServerAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活码兑换
 */
public class JavaExchangeActivationCodeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * -1 means no server is chosen yet; otherwise it is an index into GlobalState.roleServerList,
     * set by the popup and used later to read the serverId.
     */
    private int selectedServerIndex = -1;
    private TextView serverSelectView;
    /**
     * Comes from the launching intent and is used at once in onCreate, so callers must pass a
     * RewardBean under "reward".
     */
    private RewardBean reward;
    private ProgressBar progressBar;
    /**
     * Recreated each time the selector opens; the item click dismisses the current instance.
     */
    private PopupWindow serverPopup;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_title_back_ll) {
            finish();
        } else if(v.getId() == R.id.j_exchange_ac_select_tv) {// 选择区服
            showServerSelectPopup();
        } else if(v.getId() == R.id.j_exchange_ac_sure_btn) {// 确定兑换
            // Confirm does nothing until a server is picked, so exchangeActivationCode is only
            // reached with a chosen index.
            if (selectedServerIndex == -1)
                return;

            showConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_exchange_activation_code);
        reward = (RewardBean) getIntent().getSerializableExtra("reward");
        LogUtils.d("userId:" + reward.getUserId() + ",rewardId:" + reward.getRewardId());
        initViews();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        LinearLayout backLl = findViewById(R.id.j_title_back_ll);
        ImageView rightIv = findViewById(R.id.j_title_right_img);
        TextView titleLabel = findViewById(R.id.j_title_tv);
        TextView hintTv = findViewById(R.id.j_exchange_ac_hint_tv);
        serverSelectView = findViewById(R.id.j_exchange_ac_select_tv);
        Button sureBtn = findViewById(R.id.j_exchange_ac_sure_btn);
        TextView explainTv = findViewById(R.id.j_exchange_ac_explain_tv);

        backLl.setVisibility(View.VISIBLE);
        // Unlike the bind screen, this reads loginInfo without a null check, so it must be set
        // before this screen opens.
        titleLabel.setText(GlobalState.loginInfo.getTitle());
        hintTv.setText(GlobalState.loginInfo.getCodeHint());
        serverSelectView.setText(GlobalState.loginInfo.getServerTypeText());
        sureBtn.setText(GlobalState.loginInfo.getButtonText());
        explainTv.setText(GlobalState.loginInfo.getExplainText());

        backLl.setOnClickListener(this);
        serverSelectView.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * 显示 选择区服
     */
    private void showServerSelectPopup() {
        LogUtils.d("showSelectServerPop UConstant.roleServerList:" + GlobalState.roleServerList.size());
        View layout = LayoutInflater.from(JavaExchangeActivationCodeActivity.this).inflate(R.layout.layout_select_server_pop,null);

        RecyclerView recyclerView = layout.findViewById(R.id.layout_select_server_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        ServerAdapter serverAdapter = new ServerAdapter(JavaExchangeActivationCodeActivity.this);
        serverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses first, then records the position and replaces the prompt text with
                // that server's name.
                serverPopup.dismiss();
                selectedServerIndex = position;
                LogUtils.d("selectPosition:" + selectedServerIndex);
                serverSelectView.setText(GlobalState.roleServerList.get(position).getServerName());
            }
        });

        recyclerView.setAdapter(serverAdapter);
        serverAdapter.setServers(GlobalState.roleServerList);


        serverPopup = new PopupWindow(this);
        serverPopup.setContentView(layout);
        // The popup is 50 dp narrower than the screen, and its height wraps the list.
        serverPopup.setWidth(DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 50.0F));
        serverPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        serverPopup.setBackgroundDrawable(new BitmapDrawable());
        serverPopup.showAsDropDown(serverSelectView, 0, 0, Gravity.BOTTOM);
        // Outside touch and focus are set after showAsDropDown, so update() is called to apply
        // them to the window already shown.
        serverPopup.setOutsideTouchable(true);
        serverPopup.setFocusable(true);
        serverPopup.update();
    }

    /**
     * 显示 确认弹框
     */
    private void showConfirmDialog() {
        // The dialog texts come from loginInfo; only the positive button starts the exchange, and
        // the negative one just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(GlobalState.loginInfo.getConfirmMessage()).setPositiveButton(GlobalState.loginInfo.getPositiveText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exchangeActivationCode();
            }
        }).setNegativeButton(GlobalState.loginInfo.getNegativeText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 兑换礼包码
     */
    private void exchangeActivationCode() {
        // Adds userId and giftcodeId from the reward and the chosen server's serverId to the
        // common params, then signs them before adding checkParamToken.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", reward.getUserId());
        params.put("giftcodeId", reward.getRewardId());
        // Reads the list again by the stored index, so roleServerList must keep its order between
        // picking and confirming.
        params.put("serverId", GlobalState.roleServerList.get(selectedServerIndex).getServerId());

        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post()
                .url("https://service.example/api/sdk/useActivationCode")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("USE_ACTIVATION_CODE e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("USE_ACTIVATION_CODE response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // On an empty body the progress bar is already hidden and nothing is
                        // shown.
                        if (StringUtils.isEmpty(response))
                            return;
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = StringUtils.tryGetString(object, "code", "");
                            String msg = StringUtils.tryGetString(object, "msg", "");
                            // On code "200" the screen closes; the server msg is toasted in every
                            // parsed case, so a failure keeps the screen open for another try.
                            if("200".equals(code)){
                                finish();
                            }
                            ToastUtil.showToast(JavaExchangeActivationCodeActivity.this, msg);
                        } catch (JSONException e) {
                            // Malformed JSON goes through onError, which only logs and hides the
                            // progress bar again.
                            onError(null, new Exception(), 0);
                            e.printStackTrace();
                        }
                    }
                });
    }
}
