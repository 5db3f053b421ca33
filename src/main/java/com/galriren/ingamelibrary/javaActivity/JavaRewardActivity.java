/*
 * Lists the user's rewards and lets the user act on each one. loadRewards posts a signed request
 * for the stored user id, parseRewardList turns a "200" reply into RewardBean objects, rewardList
 * is refilled, and message 1 hands it to the adapter through dispatchMessage. Tapping a row either
 * opens the exchange screen with request code 1000, after which the list is reloaded, or asks for
 * confirmation and calls deleteActivationCode, which reloads the list on success. Each request
 * shows the progress bar first and hides it in both of its callbacks.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.galriren.ingamelibrary.javaActivity.adapter.RewardAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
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

public class JavaRewardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initViews. Message 1 calls it, so it must exist before the first reward reply is
     * handled.
     */
    private RewardAdapter rewardAdapter;

    private ProgressBar progressBar;
    /**
     * The one list shared by the click listener and the adapter. It is cleared and refilled in
     * place rather than replaced, so a clicked position indexes the latest load.
     */
    private List<RewardBean> rewardList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 1000 reloads the list, whatever the resultCode, so statuses
        // changed on the exchange screen appear.
        if (requestCode == 1000) {
            loadRewards();
        }
    }

    @Override
    public void onClick(View view) {
        // Either right-side title view closes the screen.
        if (view.getId() == R.id.j_title_right_tv || view.getId() == R.id.j_title_right_img) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_reward);
        progressBar = findViewById(R.id.progress_bar);
        // loadRewards is called before initViews, but rewardAdapter is only read once the
        // asynchronous reply posts message 1.
        loadRewards();
        initViews();
    }

    private void initViews() {
        ImageView closeImg = findViewById(R.id.j_title_right_img);
        TextView titleTv = findViewById(R.id.j_title_tv);
        TextView historyTv = findViewById(R.id.j_reward_history_tv);
        RecyclerView rewardRec = findViewById(R.id.j_reward_recycler);

        // A showType of "2" narrows the list to 70% width.
        if ("2".equals(GlobalState.showType)) {
            setViewWidth70Percent(rewardRec);
        }

        closeImg.setVisibility(View.VISIBLE);
        // The close image is made visible and given its icon here, so the layout needs neither.
        closeImg.setBackgroundResource(R.mipmap.bzly_close_img);
        titleTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRewardTitle() : "");
        historyTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRewardHistoryText() : "");
        closeImg.setOnClickListener(this);

        rewardRec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rewardAdapter = new RewardAdapter(this);
        // The tapped position indexes rewardList, which must match what the adapter shows.
        rewardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("点击了第" + position + "项");
                // statuses 0, 3 and 6 open the exchange screen; 1 and 2 offer deletion
                if (rewardList.get(position).getStatus().equals("0")
                        || rewardList.get(position).getStatus().equals("3")
                        || rewardList.get(position).getStatus().equals("6")) {
                    // Request code 1000 links this launch to the reload in onActivityResult. The
                    // tapped bean travels as the "reward" extra.
                    Intent i = new Intent(JavaRewardActivity.this, JavaExchangeActivationCodeActivity.class);
                    i.putExtra("reward", rewardList.get(position));
                    startActivityForResult(i, 1000);
                } else if (rewardList.get(position).getStatus().equals("1")
                        || rewardList.get(position).getStatus().equals("2")) {
                    showConfirmDialog(rewardList.get(position));
                }
            }
        });
        rewardRec.setAdapter(rewardAdapter);
    }

    /**
     * Sends the bean's userId and giftCodeId with the server id stored under SERVER_ID_KEY (empty
     * when none is stored), signed like the other requests. A "200" reply reloads the list, and
     * the server msg is toasted for every reply that parses, success or not. A non-JSON reply is
     * passed to onError, which logs it and hides the bar; an empty reply only hides the bar.
     */
    private void deleteActivationCode(RewardBean rewardBean) {
        showProgressBarWithFlags(progressBar);
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", rewardBean.getUserId());
        params.put("giftcodeId", rewardBean.getGiftCodeId());//礼包id
        params.put("serverId", serverId);
        // The token is computed from the map as built so far, so it covers userId, giftcodeId and
        // serverId but not itself.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api.example/api/sdk/delActivationCode")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("DEL_ACTIVATION_CODE e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("DEL_ACTIVATION_CODE response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = StringUtils.tryGetString(jsonObject, "code", "");
                                String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                                if ("200".equals(code)) {
                                    loadRewards();
                                }
                                ToastUtil.showToast(JavaRewardActivity.this, msg);
                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Only the positive button deletes, and both buttons dismiss the dialog first. The message and
     * both button texts come from GlobalState.loginInfo.
     */
    private void showConfirmDialog(RewardBean rewardBean) {
        new AlertDialog.Builder(this)
                .setMessage(GlobalState.loginInfo.getDeleteRewardConfirmText())
                .setPositiveButton(GlobalState.loginInfo.getConfirmText(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteActivationCode(rewardBean);
                    }
                })
                .setNegativeButton(GlobalState.loginInfo.getCancelText(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns null when code is not "200", and an empty list when data is an empty array. It
     * throws JSONException when data is missing or an element is not an object. Each listed field
     * is read with an empty-string default, so missing keys give "" rather than failing. Example:
     * a data array of two objects yields two beans in the same order.
     */
    synchronized List<RewardBean> parseRewardList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            // A fresh list is built for each call, so the caller decides when rewardList itself
            // changes.
            List<RewardBean> rewards = new ArrayList<>();
            JSONArray rewardArray = jsonObject.getJSONArray("data");
            if (rewardArray.length() > 0) {
                for (int i = 0; i < rewardArray.length(); i++) {
                    JSONObject rewardObject = rewardArray.getJSONObject(i);
                    RewardBean rewardBean = new RewardBean();
                    rewardBean.setId(StringUtils.tryGetString(rewardObject, "id", ""));
                    rewardBean.setUserId(StringUtils.tryGetString(rewardObject, "userid", ""));
                    rewardBean.setGiftCodeId(StringUtils.tryGetString(rewardObject, "giftcodeid", ""));
                    rewardBean.setAddTime(StringUtils.tryGetString(rewardObject, "addtime", ""));
                    rewardBean.setGameId(StringUtils.tryGetString(rewardObject, "gameid", ""));
                    rewardBean.setName(StringUtils.tryGetString(rewardObject, "name", ""));
                    rewardBean.setRemark(StringUtils.tryGetString(rewardObject, "remark", ""));
                    rewardBean.setAName(StringUtils.tryGetString(rewardObject, "aname", ""));
                    rewardBean.setCcLinkId(StringUtils.tryGetString(rewardObject, "cclinkid", ""));
                    rewardBean.setServerId(StringUtils.tryGetString(rewardObject, "serverid", ""));
                    rewardBean.setIsUse(StringUtils.tryGetString(rewardObject, "is_use", ""));
                    rewardBean.setStartTime(StringUtils.tryGetString(rewardObject, "start_time", ""));
                    rewardBean.setEndTime(StringUtils.tryGetString(rewardObject, "end_time", ""));
                    rewardBean.setTitle(StringUtils.tryGetString(rewardObject, "title", ""));

                    rewards.add(rewardBean);
                }
            }

            return rewards;

        }
        return null;

    }


    /**
     * Reads the user id saved under USER_ID_KEY, which is empty when none is stored, and posts it
     * with the common parameters and their signature.
     */
    private void loadRewards() {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://api.example/api/Sdk/getReward")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("GET_REWARD e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("GET_REWARD response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // An empty reply hides the bar and leaves the list and adapter as they
                        // were.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                List<RewardBean> rewardBeanList = parseRewardList(response);
                                // A null result goes to onError, leaving rewardList and the
                                // adapter unchanged; an empty one empties the list.
                                if (rewardBeanList != null) {
                                    rewardList.clear();
                                    rewardList.addAll(rewardBeanList);

                                    // rewardList is refilled before message 1 is sent, so
                                    // dispatchMessage sees the new contents.
                                    handler.sendEmptyMessage(1);
                                } else {
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e) {
                                // A parse failure takes the same path as a non-"200" code: it is
                                // logged, the bar is hidden again and the old list stays.
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Only what 1 is handled. It passes the shared rewardList object itself to the adapter,
        // and logs its size first.
        switch (msg.what) {
            case 1:
                LogUtils.d("rewardBeanList :" + rewardList.size());
                rewardAdapter.setRewards(rewardList);
                break;
        }
    }

}
