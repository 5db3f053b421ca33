/*
 * Shows the signed-in player's account panel: avatar, user and nick names, coin balance, a bind or
 * modify link, a grid of shortcut buttons configured by the server, and logout and close buttons.
 * onCreate starts separate requests for user details, the user agreement, the email/phone switch
 * and button links. It then wires the views and a broadcast receiver that reloads user details
 * after a bind succeeds. The user-detail reply posts message 1 or 2, either of which requests the
 * button switches; that reply posts 3, which applies hide flags, fills the grid and writes the
 * user's data into the views, so the grid is built only after the user-detail request has
 * answered. The share tap fetches share targets and text, shows a bottom popup, launches a
 * TweetComposer intent and reports the result in onActivityResult to the game's listener and, for
 * some games, to the server.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.bean.BindTypeBean;
import com.galriren.ingamelibrary.bean.IndexButtonBean;
import com.galriren.ingamelibrary.bean.KeyValueBean;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.IndexButtonAdapter;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginButtonAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnRewardClickListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.SystemUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own onClick covers the avatar, bind link, recharge, logout and close views; grid items use a
 * separate listener installed in initViews, and asynchronous results reach the UI through
 * dispatchMessage.
 */
public class JavaPersonalInfoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout parentView;
    private CircleImageView headImg;
    private TextView usernameTv;
    private TextView nicknameTv;
    private TextView bindTv;
    private RelativeLayout moneyLayout;
    private TextView moneyNumTv;
    private TextView rechargeTv;
    private Button logoutBtn;
    private Button closeBtn;
    /**
     * Set only by parseUserDetail and null until the first user-detail reply; the click branches
     * that read it return early while it is null.
     */
    private UserBean userBean;
    private IndexButtonAdapter indexButtonAdapter;
    /**
     * Grid contents in server order, minus type 12 when the user is not from the ingame source;
     * rebuilt by parseBtnSwitch and edited in place by the screen-control toggle, then handed to
     * indexButtonAdapter again.
     */
    private List<IndexButtonBean> btnList = new ArrayList<>();
    /**
     * Hide flags copied from the button-switch reply fields type1 to type6; a value of "1" hides
     * the matching view in dispatchMessage case 3, and any other value leaves it as it is.
     */
    private String moneyHideFlag;//金币
    private String logoutHideFlag;//退出登录
    private String closeHideFlag;//关闭
    private String bindHideFlagVisitor;//绑定 visitor
    private String bindHideFlagUser;//绑定 user
    private String headHideFlag;//头像
    private BindIngameReceiver bindReceiver;
    /**
     * Icons for the screen-control button (type 11): screenOnUrl comes from the item's url and
     * screenOffUrl from its curl, both rebuilt on the API host; the toggle swaps between them.
     */
    private String screenOnUrl;
    private String screenOffUrl;
    /**
     * Listener fetched from IngameSdkManager; shareContent and shareAward, filled by
     * parseShareInfo, are passed to it from onActivityResult and shareContent is also sent by
     * uploadShareResult.
     */
    private OnShareListener shareListener;
    private String shareContent;
    private PopupWindow sharePopup;
    private String shareAward;
    private OnLogoutListener logoutListener;//登出监听
    private OnRewardClickListener rewardClickListener;//一览按钮监听
    /**
     * Share targets from the share-switch reply; replaced as a whole only when a reply holds at
     * least one entry, so an empty or failed reply keeps the previous list.
     */
    private List<BindTypeBean> shareList = new ArrayList<>();
    private CustomDialog modifyDialog;//修改信息提示框
    private ProgressBar progressBar;
    /**
     * Values from the email/phone switch reply; the change-password button compares them with "0"
     * and "1" and does nothing until they have arrived.
     */
    private String emailStatus;
    private String phoneStatus;
    private CustomDialog agreementDialog;//用户协议提示框dialog
    /**
     * Holds the agreement with its title in value and its HTML content in key, as parseAgreement
     * sets them; while it is null the dialog shows empty text.
     */
    private KeyValueBean agreementBean;//用户协议bean

    /**
     * Receives the result of the TweetComposer intent launched by startTwitterShare and turns it
     * into a share status for the game's listener and, when enabled, the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IngameSdkManager.SHARE_REQUEST_CODE) {
            LogUtils.d("twitter 分享回调 resultCode："+resultCode);
            // A cancelled composer counts the same as a completed one, so only result codes other
            // than RESULT_OK and RESULT_CANCELED lead to status 1 in the else branch.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                LogUtils.d("分享成功");
                ToastUtil.showToast(this, GlobalState.loginInfo.getShareSuccessText());
                shareListener.onSharedStatus(0, shareAward, "twitter", shareContent);
                // The upload runs only when GlobalState.isLuckGame is "0"; for any other value the
                // toast and listener call still happen.
                if (GlobalState.isLuckGame.equals("0")) {
                    //将分享结果上传至服务器
                    uploadShareResult(0);
                }
            } else {
                LogUtils.d("分享失败");
                ToastUtil.showToast(this, GlobalState.loginInfo.getShareFailText());
                shareListener.onSharedStatus(1, shareAward, "twitter", shareContent);
                if (GlobalState.isLuckGame.equals("0")) {
                    //将分享结果上传至服务器
                    uploadShareResult(1);
                }
            }
        }
    }

    /**
     * Routes clicks from the five views registered in initViews by their id; taps on the bind link
     * or avatar before the user-detail reply arrives are ignored because userBean is still null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_personal_logout_btn) {
            LogUtils.d("点击了退出登录");
            // One specific game id shows the SDK exit dialog and keeps this screen open with its
            // cache intact; every other game clears the cache, opens a login screen and finishes
            // this one.
            if (GlobalState.gameId.equals("googlePlaceCards1144620045")) {
                IngameSdkManager.getInstance().showExitDialog(this);
            } else{
                ClearCacheUtil.clearAllCache(this);
                // screenType "1" selects the dialog-style login activity; any other value selects
                // the full-screen one.
                if (GlobalState.screenType.equals("1")) {
                    startActivity(new Intent(this, JavaLoginDialogActivity.class));
                } else {
                    startActivity(new Intent(this, JavaLoginActivity.class));
                }
                finish();
            }
            //回调登出监听
            if (logoutListener != null) {
                // Reached in both branches above, including the one that only shows the exit
                // dialog, and after the login screen has already been started.
                logoutListener.onLogout();
            }
        } else if (v.getId() == R.id.j_personal_close_btn) {
            LogUtils.d("点击了关闭");
            finish();
        } else if (v.getId() == R.id.j_personal_bind_tv) {
            LogUtils.d("点击了绑定");
            if (userBean == null) return;
            // isvisitor "0" opens the bind screen; any other value, not only "1", opens the modify
            // screen with userBean passed as the "user" extra.
            if (userBean.getIsvisitor().equals("0")) {
                startActivity(new Intent(this, JavaBindUserActivity.class));
            } else {
                Intent intent = new Intent(this, JavaModifyUserActivity.class);
                intent.putExtra("user", userBean);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.j_personal_recharge_tv) {
            LogUtils.d("点击了充值");
            startActivity(new Intent(this, JavaRechargeActivity.class));
        } else if (v.getId() == R.id.j_personal_head_img) {
            LogUtils.d("点击了头像");
            if (userBean == null) return;
            // Same split as the bind link, except that a visitor goes to the ingame-binding screen
            // with bindingType "2".
            if (userBean.getIsvisitor().equals("0")) {
                Intent intent = new Intent(this, JavaBindIngameUserActivity.class);
                intent.putExtra("bindingType", "2");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, JavaModifyUserActivity.class);
                intent.putExtra("user", userBean);
                startActivity(intent);
            }
        }
    }

    /**
     * progressBar is looked up first because requestUserDetail shows it straight away. The three
     * listeners are read once here and not refreshed while this screen is open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_personal_info);
        progressBar = findViewById(R.id.progress_bar);
        shareListener = IngameSdkManager.getInstance().getOnShareListener();
        logoutListener = IngameSdkManager.getInstance().getOnLogoutListener();
        rewardClickListener = IngameSdkManager.getInstance().getOnRewardClickListener();
        // Starts the chain that leads to the button grid: its reply posts message 1 or 2, and
        // dispatchMessage then calls requestBtnSwitch.
        requestUserDetail();
        requestAgreement();
        loadBtnUrl();
        requestEmailPhoneSwitch();
        initViews();
        // Each onCreate registers one receiver instance, which onDestroy unregisters; the two
        // calls have to stay paired.
        registerBindReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver stops calling refreshUserDetail on a
        // screen being torn down.
        unregisterReceiver(bindReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 解析邮箱手机是否验证
     */
    private void parseEmailPhoneSwitch(String response) {
        // Stores data.email and data.phone only when code is "200"; any other code or malformed
        // JSON is logged and leaves emailStatus and phoneStatus as they were.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            StringUtils.tryGetString(jsonObject,"msg","");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    emailStatus = StringUtils.tryGetString(dataObject, "email", "");
                    phoneStatus = StringUtils.tryGetString(dataObject, "phone", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the common parameters, plus serverId when a non-empty SERVER_ID_KEY is stored, and
     * hands a non-empty reply to parseBtnSwitch. The progress bar is hidden on both success and
     * error; an empty reply hides it but leaves the grid and flags untouched.
     */
    private void requestBtnSwitch() {
        showProgressBarWithFlags(progressBar);
        String url = "https://api.example/api/sdk/getIndexBtnSwitch";
        Map<String, String> params = CommonParams.getCommonParams();
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY",""))) {
            params.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY",""));
        }
        // The signature covers the map as it is at this point, so any parameter meant to be
        // covered has to be put before this call; checkParamToken is added afterwards and is not
        // part of its own input.
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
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
                            parseBtnSwitch(response);
                        }
                    }
                });
    }

    /**
     * 请求邮箱手机验证开关
     */
    private void requestEmailPhoneSwitch() {
        // Runs without the progress bar and errors are only logged, so on failure emailStatus and
        // phoneStatus stay null and none of the change-password branches match.
        String url = "https://api.example/api/Sdk/emailPhoneSwitch";
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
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
                        if (!StringUtils.isEmpty(response)) {
                            parseEmailPhoneSwitch(response);
                        }
                    }
                });
    }

    /**
     * Binds views, sets static labels from GlobalState.loginInfo (empty strings when it is null)
     * and installs the grid click handler; the user's data and the grid items are filled later by
     * dispatchMessage case 3.
     */
    private void initViews() {
        parentView = findViewById(R.id.j_personal_parent_view);
        headImg = findViewById(R.id.j_personal_head_img);
        usernameTv = findViewById(R.id.j_personal_username_tv);
        nicknameTv = findViewById(R.id.j_personal_nickname_tv);
        bindTv = findViewById(R.id.j_personal_bind_tv);
        moneyLayout = findViewById(R.id.j_personal_money_rl);
        TextView moneyTv = findViewById(R.id.j_personal_money_tv);
        moneyNumTv = findViewById(R.id.j_personal_money_num_tv);
        rechargeTv = findViewById(R.id.j_personal_recharge_tv);
        RecyclerView recyclerView = findViewById(R.id.j_personal_recycler);
        logoutBtn = findViewById(R.id.j_personal_logout_btn);
        closeBtn = findViewById(R.id.j_personal_close_btn);
        AppInfo loginInfo = GlobalState.loginInfo;
        moneyTv.setText(loginInfo != null ? loginInfo.getMoneyText() : "");
        rechargeTv.setText(loginInfo != null ? loginInfo.getRechargeText() : "");
        logoutBtn.setText(loginInfo != null ? loginInfo.getLogoutText() : "");
        closeBtn.setText(loginInfo != null ? loginInfo.getCloseText() : "");
        headImg.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        bindTv.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);

        // Three columns; the adapter stays empty until dispatchMessage hands it btnList.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        indexButtonAdapter = new IndexButtonAdapter(this);
        indexButtonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                LogUtils.d("点击了第" + (position + 1) + "项");
                // The action is chosen by the item's type string, not its position, so reordering
                // or omitting types in the server reply changes only the layout; a type not listed
                // here does nothing when tapped.
                if (btnList.get(position).getType().equals("1")) {
                    startActivity(new Intent(JavaPersonalInfoActivity.this, JavaNoticeListActivity.class));
                } else if (btnList.get(position).getType().equals("2")) {
                    startActivity(new Intent(JavaPersonalInfoActivity.this, JavaServiceActivity.class));
                } else if (btnList.get(position).getType().equals("3")) {
                    Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaTwitterBtnActivity.class);
                    // Types 3 and 4 pass a URL read from preferences under TWITTER_URL or
                    // INGAME_URL; an empty string is passed when none is stored.
                    intent.putExtra("url", UPreferences.getString(JavaPersonalInfoActivity.this, "TWITTER_URL",""));
                    startActivity(intent);
                } else if (btnList.get(position).getType().equals("4")) {
                    Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaIngameBtnActivity.class);
                    intent.putExtra("url", UPreferences.getString(JavaPersonalInfoActivity.this, "INGAME_URL",""));
                    startActivity(intent);
                } else if (btnList.get(position).getType().equals("5")) {
                    //请求分享开关
                    requestShareSwitch();
                    // Both requests run at the same time: the share-switch reply opens the popup
                    // through message 7, while this one fills shareContent and shareAward, which
                    // are read when a target is picked and when the share result returns.
                    requestShareInfo();
                } else if (btnList.get(position).getType().equals("6")) {
                    //用户协议，弹框展示
                    showAgreementDialog();
                } else if (btnList.get(position).getType().equals("7")) {
                    startActivity(new Intent(JavaPersonalInfoActivity.this, JavaFaqListActivity.class));
                } else if (btnList.get(position).getType().equals("8")) {
                    //隐藏悬浮球
                    finish();
                    // finish() only schedules teardown, so the flag and the float-window call
                    // below still run during this click.
                    SdkConfig.Whethertohide = "1";
                    IngameSdkManager.getInstance().hideFloatWindow(JavaPersonalInfoActivity.this);
                } else if (btnList.get(position).getType().equals("9")) {
                    //问卷调查
                    if (userBean == null) return;
                    // questionnairestatus "0" opens the questionnaire; any other value only shows
                    // a toast.
                    if (userBean.getQuestionnairestatus().equals("0")) {
                        startActivity(new Intent(JavaPersonalInfoActivity.this, JavaQuestActivity.class));
                    } else {
                        ToastUtil.showToast(JavaPersonalInfoActivity.this, GlobalState.loginInfo.getQuestNotFinishedText());
                    }
                } else if (btnList.get(position).getType().equals("10")) {
                    //奖励一览
                    //回调给游戏方奖励一览监听点击监听
                    if (rewardClickListener != null) {
                        // The game's listener is told about the tap before the role check, so it
                        // fires even when the toast below is shown instead of the reward screen.
                        LogUtils.d("回调给游戏方奖励一览被点击");
                        rewardClickListener.onRewardClick();
                    }
                    // roleServerList needs at least one entry for the reward screen to open.
                    if (GlobalState.roleServerList.size() > 0) {
                        startActivity(new Intent(JavaPersonalInfoActivity.this, JavaRewardActivity.class));
                    } else {
                        ToastUtil.showToast(JavaPersonalInfoActivity.this, GlobalState.loginInfo.getNoRewardText());
                    }
                } else if (btnList.get(position).getType().equals("11")) {
                    //屏幕控制
                    String control = UPreferences.getString(JavaPersonalInfoActivity.this, "SCREEN_CONTROL");
                    LogUtils.d("control:" + control);
                    // The action depends only on the stored SCREEN_CONTROL value: "0" turns screen
                    // control off and switches the item to the off icon and label; any other
                    // value, including a missing one, turns it on. The next tap reads the
                    // preference again, not the label shown.
                    if ("0".equals(control)) {
                        IngameSdkManager.getInstance().screenControl(JavaPersonalInfoActivity.this, "off");
                        btnList.get(position).setUrl(screenOffUrl);
                        btnList.get(position).setName(GlobalState.loginInfo.getScreenOffText());
                    } else {
                        IngameSdkManager.getInstance().screenControl(JavaPersonalInfoActivity.this, "on");
                        btnList.get(position).setUrl(screenOnUrl);
                        btnList.get(position).setName(GlobalState.loginInfo.getScreenOnText());
                    }
                    // The edited item lives in btnList itself, so handing the same list back is
                    // how the grid picks up the new icon and name.
                    indexButtonAdapter.setIndexButtons(btnList);
                } else if (btnList.get(position).getType().equals("12")) {
                    // Change-password: which contact the user must have depends on the switch
                    // pair. Email "0" with phone "0" needs either one, "0" with "1" needs an
                    // email, "1" with "0" needs a phone; without it the modify prompt appears,
                    // otherwise JavaModifyPwdActivity opens. Any other pair, including switches
                    // not yet loaded, does nothing.
                    if (userBean == null) return;
                    // For example, with both switches "0", an email on file and no phone, the
                    // prompt is skipped, because only an empty email and an empty phone together
                    // lead to showModifyDialog.
                    if (!StringUtils.isEmpty(emailStatus) && emailStatus.equals("0") &&
                            !StringUtils.isEmpty(phoneStatus) && phoneStatus.equals("0")) {
                        if (StringUtils.isEmpty(userBean.getEmail()) && StringUtils.isEmpty(userBean.getPhone())) {
                            //弹框
                            showModifyDialog();
                        } else {
                            //跳转修改密码
                            Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyPwdActivity.class);
                            intent.putExtra("user", userBean);
                            startActivity(intent);
                        }
                    } else if (!StringUtils.isEmpty(emailStatus) && emailStatus.equals("0") &&
                            !StringUtils.isEmpty(phoneStatus) && phoneStatus.equals("1")) {
                        if (!StringUtils.isEmpty(userBean.getEmail())) {
                            //跳转修改密码
                            Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyPwdActivity.class);
                            intent.putExtra("user", userBean);
                            startActivity(intent);
                        } else {
                            //弹框
                            showModifyDialog();
                        }
                    } else if (!StringUtils.isEmpty(emailStatus) && emailStatus.equals("1") &&
                            !StringUtils.isEmpty(phoneStatus) && phoneStatus.equals("0")) {
                        if (!StringUtils.isEmpty(userBean.getPhone())) {
                            //跳转修改密码
                            Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyPwdActivity.class);
                            intent.putExtra("user", userBean);
                            startActivity(intent);
                        } else {
                            //弹框
                            showModifyDialog();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(indexButtonAdapter);
    }

    /**
     * 刷新用户信息
     **/
    private void refreshUserDetail() {
        // Re-runs the whole load chain: user details, then button switches, then case 3 redraws
        // the grid and user fields.
        requestUserDetail();
    }

    /**
     * 注册动态广播接收器，监听绑定ingame成功的广播
     **/
    private void registerBindReceiver() {
        // Listens for the com.galriren.ingamelibrary.bindFloatReceiver action; the receiver is a
        // non-static inner class so it can call refreshUserDetail on this instance.
        bindReceiver = new BindIngameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galriren.ingamelibrary.bindFloatReceiver");
        registerReceiver(bindReceiver, intentFilter);
    }

    /**
     * 广播接收器，绑定成功后刷新用户信息
     **/
    public class BindIngameReceiver extends BroadcastReceiver {
        /**
         * Only a "message" extra equal to "success" triggers a refresh; other values are logged
         * and ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            LogUtils.d("收到绑定ingame成功广播 message:" + message);
            if (message.equals("success")) {
                //重新刷新首页
                refreshUserDetail();
            }
        }
    }

    /**
     * twitter分享
     */
    private void startTwitterShare() {
        // Opens the tweet composer filled with shareContent and waits under SHARE_REQUEST_CODE,
        // the code onActivityResult checks; shareContent is whatever parseShareInfo last stored,
        // or null if that reply has not arrived.
        Intent intent = new TweetComposer.Builder(this).text(shareContent).createIntent();
        startActivityForResult(intent, IngameSdkManager.SHARE_REQUEST_CODE);
    }
    
    /**
     * 用户协议展示
     */
    private void showAgreementDialog() {
        // Builds a new dialog on each tap, sized in pixels from the screen. With showType "1" the
        // width loses 100 and the height 350, otherwise the two are swapped: on a 1000 by 2000
        // screen that gives 900 by 1650, or 650 by 1900.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        int height;
        if ("1".equals(GlobalState.showType)) {
            width = DensityUtil.getScreenWidth(this) - 100;
            height = DensityUtil.getScreenHeight(this) - 350;
        } else {
            width = DensityUtil.getScreenWidth(this) - 350;
            height = DensityUtil.getScreenHeight(this) - 100;
        }
        agreementDialog = builder.style(R.style.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(R.layout.agreement_dialog_layout)
                .addViewOnclick(R.id.agreement_dialog_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("点击了用户协议关闭");
                        agreementDialog.dismiss();
                    }
                })
                .build();
        // The title, content and close label are set after show(), on views looked up through the
        // dialog itself.
        agreementDialog.show();
        TextView titleTv = agreementDialog.findViewById(R.id.agreement_dialog_title_tv);
        TextView contentTv = agreementDialog.findViewById(R.id.agreement_dialog_content_tv);
        Button closeBtn = agreementDialog.findViewById(R.id.agreement_dialog_close_btn);
        titleTv.setText(agreementBean != null ? agreementBean.getValue() : "");
        // The agreement text is HTML and is rendered with Html.fromHtml; the scrolling movement
        // method lets long content scroll inside the TextView.
        contentTv.setText(agreementBean != null ? Html.fromHtml(agreementBean.getKey()) : "");
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCloseText() : "");
    }

    /**
     * Prompt shown when change-password needs a contact the user lacks. Its size is a fraction of
     * the screen, truncated by the int cast: with showType "1" on a 1000 by 2000 screen, 0.9 and
     * 0.3 give 900 by 600; otherwise 0.6 and 0.6 give 600 by 1200.
     */
    private void showModifyDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        int height;
        if ("1".equals(GlobalState.showType)) {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.9);
            height = (int) (DensityUtil.getScreenHeight(this) * 0.3);
        } else {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.6);
            height = (int) (DensityUtil.getScreenHeight(this) * 0.6);
        }
        LogUtils.d("showModifyDialogwidth:" + width + ",height:" + height);
        modifyDialog = builder.style(R.style.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(R.layout.modify_dialog_layout)
                .addViewOnclick(R.id.modify_dialog_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("点击了取消");
                        modifyDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.modify_dialog_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("点击了确认");
                        modifyDialog.dismiss();
                        // Confirm passes the current userBean as the "user" extra to the modify
                        // screen; cancel only closes the dialog.
                        Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyUserActivity.class);
                        intent.putExtra("user", userBean);
                        startActivity(intent);
                    }
                })
                .build();
        modifyDialog.show();
        TextView contentTv = modifyDialog.findViewById(R.id.modify_dialog_content_tv);
        TextView cancelTv = modifyDialog.findViewById(R.id.modify_dialog_cancel_tv);
        TextView sureTv = modifyDialog.findViewById(R.id.modify_dialog_sure_tv);
        contentTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifyContent() : "");
        cancelTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifyCancelText() : "");
        sureTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifySureText() : "");
    }

    /**
     * 展示分享弹窗
     */
    private void showSharePopup() {
        // 获取自定义布局文件pop_share_layout的视图
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_share_layout, null);
        // Builds a new bottom popup on each call that lists shareList horizontally. Only entries
        // of type "3" start a share, through the tweet composer, and any item tap or the cancel
        // text closes the popup.
        TextView tipTv = popupView.findViewById(R.id.pop_share_title_tv);
        RecyclerView recyclerView = popupView.findViewById(R.id.pop_share_recycler_view);
        TextView cancelTv = popupView.findViewById(R.id.pop_share_cancel_tv);
        tipTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getShareTitle() : "");
        cancelTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getShareCancelText() : "");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LoginButtonAdapter loginButtonAdapter = new LoginButtonAdapter(this);
        loginButtonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any other type closes the popup without starting a share.
                LogUtils.d("点击了第" + position + "项");
                if (shareList.get(position).getType().equals("3")) {
                    //twitter
                    startTwitterShare();
                }
                sharePopup.dismiss();
            }
        });
        recyclerView.setAdapter(loginButtonAdapter);
        loginButtonAdapter.setLoginButtons(shareList);
        //创建PopupWindow实例
        sharePopup = new PopupWindow(this);
        sharePopup.setContentView(popupView);
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置监听，主要是为了实现背景半透明的效果，当pop隐藏的时候需要将不透明度还原返回，否则背景不会恢复
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtil.darkenBackground(JavaPersonalInfoActivity.this, 1f);
            }
        });
        // The dismiss listener is set before the window is dimmed, so however the popup closes,
        // including an outside tap, the brightness goes back to 1.
        SystemUtil.darkenBackground(this,0.6f);
        //设置背景
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        //在底部显示并设置动画
        sharePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Animation, outside touch and focus are set after showAtLocation, so update() below is
        // what applies them to the popup already on screen.
        sharePopup.setAnimationStyle(R.style.PopupAnimation);
        // 设置点击外部可触摸
        sharePopup.setOutsideTouchable(true);
        // 设置可以获取焦点
        sharePopup.setFocusable(true);
        // 更新popupWindow的状态
        sharePopup.update();
    }

    /**
     * 解析用户协议
     */
    private void parseAgreement(String response) {
        // Reads data.useragreement only for code "200"; a missing data or useragreement object
        // raises JSONException, which is logged and leaves agreementBean as before.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            StringUtils.tryGetString(jsonObject,"msg","");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    JSONObject jsonObjectItem = dataObject.getJSONObject("useragreement");
                    if (jsonObjectItem != null) {
                        agreementBean = new KeyValueBean();
                        agreementBean.setId(StringUtils.tryGetString(jsonObjectItem, "id", ""));
                        agreementBean.setGameId(StringUtils.tryGetString(jsonObjectItem, "gameid", ""));
                        agreementBean.setType(StringUtils.tryGetString(jsonObjectItem, "type", ""));
                        agreementBean.setIsUse(StringUtils.tryGetString(jsonObjectItem, "is_use", ""));
                        // content is stored as the key and title as the value; showAgreementDialog
                        // reads them back in that same crossed order.
                        agreementBean.setKey(StringUtils.tryGetString(jsonObjectItem, "content", ""));
                        agreementBean.setValue(StringUtils.tryGetString(jsonObjectItem, "title", ""));
                        agreementBean.setAgreementType(StringUtils.tryGetString(jsonObjectItem, "agreementtype", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载页面button对应的链接
     */
    private void loadBtnUrl() {
        // Delegates to NetUtil.getBtnUrl with this activity as context; nothing in this screen
        // waits for it to finish.
        NetUtil.getBtnUrl(this);
    }

    /**
     * Posts the stored user id (empty if none) with the common parameters and hands a non-empty
     * reply to parseShareInfo. It shows the progress bar alongside requestShareSwitch, and each
     * hides it on its own reply.
     */
    private void requestShareInfo() {
        showProgressBarWithFlags(progressBar);
        String url = "https://api.example/api/sdk/getShareInfo";
        String userId = UPreferences.getString(this,"USER_ID_KEY","");
        LogUtils.d("userId ："+userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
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
                            parseShareInfo(response);
                        }
                    }
                });
    }

    /**
     * 解析分享信息
     */
    private void parseShareInfo(String response) {
        // Replaces shareContent and shareAward only for code "200"; otherwise the values from an
        // earlier tap remain and are what the next share uses.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            StringUtils.tryGetString(jsonObject,"msg","");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    shareContent = StringUtils.tryGetString(dataObject, "content", "");
                    shareAward = StringUtils.tryGetString(dataObject, "award", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求用户协议
     */
    private void requestAgreement() {
        // Loaded once in onCreate without a progress bar; if it fails, the agreement dialog opens
        // with an empty title and content.
        String url = "https://api.example/api/login/getAgreement";
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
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
                        if (!StringUtils.isEmpty(response)) {
                            parseAgreement(response);
                        }
                    }
                });
    }

    /**
     * 解析按钮请求回来的数据
     */
    synchronized void parseBtnSwitch(String response) {
        // Turns the button-switch reply into hide flags and btnList, then posts 3 so
        // dispatchMessage applies them; it runs synchronized on the activity. Each item's url and
        // curl are rebuilt on the API host through StringUtils.subUrl, and its type picks the
        // label from GlobalState.loginInfo, empty when that is null.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                moneyHideFlag = StringUtils.tryGetString(dataObject, "type1", "");
                logoutHideFlag = StringUtils.tryGetString(dataObject, "type2", "");
                closeHideFlag = StringUtils.tryGetString(dataObject, "type3", "");
                bindHideFlagVisitor = StringUtils.tryGetString(dataObject, "type4", "");
                bindHideFlagUser = StringUtils.tryGetString(dataObject, "type5", "");
                headHideFlag = StringUtils.tryGetString(dataObject, "type6", "");
                // btnList is cleared before typearr is read, so a reply without typearr leaves
                // btnList empty and, through the JSONException, message 3 unsent.
                btnList.clear();
                JSONArray jsonArray = dataObject.getJSONArray("typearr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject buttonObject = jsonArray.getJSONObject(i);
                    String iconUrl = StringUtils.tryGetString(buttonObject, "url", "");
                    iconUrl = "https://api.example/" + StringUtils.subUrl(iconUrl);
                    // This local screenOffUrl shadows the field; only the type 11 branch copies it
                    // into this.screenOffUrl.
                    String screenOffUrl = StringUtils.tryGetString(buttonObject, "curl", "");
                    screenOffUrl = "https://api.example/" + StringUtils.subUrl(screenOffUrl);
                    String type = StringUtils.tryGetString(buttonObject, "type", "");
                    //修改密码按钮仅对来源为ingame的用户添加
                    if (type.equals("12") && (userBean == null || !userBean.getSourceType().equals("ingame"))) continue;
                    IndexButtonBean button = new IndexButtonBean();
                    // SCREEN_CONTROL is read for every item but used only by the type 11 branch.
                    String control = UPreferences.getString(this, "SCREEN_CONTROL");
                    LogUtils.d("control:" + control);
                    button.setType(type);
                    if (type.equals("1")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getNoticeText() : "");
                    } else if (type.equals("2")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceText() : "");
                    } else if (type.equals("3")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getTwitterText() : "");
                    } else if (type.equals("4")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getIngameText() : "");
                    } else if (type.equals("5")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getShareTitle() : "");
                    } else if (type.equals("6")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getAgreementText() : "");
                    } else if (type.equals("7")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getFaqText() : "");
                    } else if (type.equals("8")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getHideFloatText() : "");
                    } else if (type.equals("9")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getQuestText() : "");
                    } else if (type.equals("10")) {
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getRewardText() : "");
                    } else if (type.equals("11")) {
                        //屏幕控制按钮切换时所用的图标
                        this.screenOnUrl = iconUrl;
                        this.screenOffUrl = screenOffUrl;
                        // The first icon follows the stored state: "0" shows the url icon with the
                        // on label, anything else the curl icon with the off label; the grid click
                        // handler swaps them later.
                        if ("0".equals(control)) {
                            button.setUrl(iconUrl);
                            button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getScreenOnText() : "");
                        } else {
                            button.setUrl(screenOffUrl);
                            button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getScreenOffText() : "");
                        }
                    } else if (type.equals("12")) {
                        //修改密码按钮
                        button.setUrl(iconUrl);
                        button.setName(GlobalState.loginInfo != null ? GlobalState.loginInfo.getModifyPwdText() : "");
                    }
                    // Types outside 1 to 12 are still added, carrying only their type, with no
                    // icon or name.
                    btnList.add(button);
                }
                // Posted only after a "200" reply whose items all parsed without a JSONException.
                handler.sendEmptyMessage(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns one BindTypeBean per data entry, holding its type and its url rebuilt on the API
     * host, or null when code is not "200"; a data value that is missing or not an array throws,
     * which the caller handles like an error.
     */
    private List<BindTypeBean> parseShareList(String response) throws JSONException {
        List<BindTypeBean> typeList;
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject,"code","");
        StringUtils.tryGetString(jsonObject,"msg","");
        if (code.equals("200")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null) {
                typeList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject shareObject = jsonArray.getJSONObject(i);
                    BindTypeBean bindTypeBean = new BindTypeBean();
                    String authUrl = "https://api.example/"+ StringUtils.subUrl(StringUtils.tryGetString(shareObject,"url",""));
                    bindTypeBean.setUrl(authUrl);
                    bindTypeBean.setType(StringUtils.tryGetString(shareObject,"type",""));
                    typeList.add(bindTypeBean);
                }
                return typeList;
            }
        }
        return null;
    }

    /**
     * Posts the stored user id and hands a non-empty reply to parseUserDetail. On a network error
     * or an empty body no message is posted, so requestBtnSwitch is not called and the grid and
     * hide flags stay unset for this load.
     */
    private void requestUserDetail() {
        showProgressBarWithFlags(progressBar);
        String url = "https://api.example/api/sdk/getUserDetail";
        String userId = UPreferences.getString(this,"USER_ID_KEY","");
        LogUtils.d("userId ："+userId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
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
                            parseUserDetail(response);
                        }
                    }
                });
    }

    /**
     * Fetches the available share targets. A list with at least one entry replaces shareList and
     * posts 7 to open the popup; a null or empty list or bad JSON is sent to onError with a new
     * Exception, which logs it and hides the progress bar again.
     */
    private void requestShareSwitch() {
        showProgressBarWithFlags(progressBar);
        String url = "https://api.example/api/sdk/getShareSwitch";
        Map<String, String> params = CommonParams.getCommonParams();
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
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
                                List<BindTypeBean> typeList = parseShareList(response);
                                if (typeList != null && typeList.size() > 0) {
                                    shareList.clear();
                                    shareList.addAll(typeList);
                                    handler.sendEmptyMessage(7);
                                } else {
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
     * For code "200" builds a new UserBean from data and posts 1; any other code or a JSON error
     * posts 2. Both lead to requestBtnSwitch, so the grid still loads when the user detail fails.
     */
    private void parseUserDetail(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            StringUtils.tryGetString(jsonObject,"msg","");
            if (code.equals("200")) {
                // userBean is replaced before data is read, so a "200" reply without a data object
                // leaves an empty UserBean behind and posts 2.
                userBean = new UserBean();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                userBean.setUserId(StringUtils.tryGetString(dataObject, "userId", ""));
                userBean.setUsername(StringUtils.tryGetString(dataObject, "username", ""));
                userBean.setNickname(StringUtils.tryGetString(dataObject, "nickname", ""));
                userBean.setCoin(StringUtils.tryGetString(dataObject, "coin", ""));
                userBean.setHead_icon(StringUtils.tryGetString(dataObject, "head_icon", ""));
                userBean.setEmail(StringUtils.tryGetString(dataObject, "email", ""));
                userBean.setPhone(StringUtils.tryGetString(dataObject, "phone", ""));
                userBean.setTruename(StringUtils.tryGetString(dataObject, "truename", ""));
                userBean.setIdcode(StringUtils.tryGetString(dataObject, "idcode", ""));
                userBean.setBorn(StringUtils.tryGetString(dataObject, "born", ""));
                userBean.setIsvisitor(StringUtils.tryGetString(dataObject, "isvisitor", ""));
                userBean.setQuestionnairestatus(StringUtils.tryGetString(dataObject, "questionnairestatus", ""));
                userBean.setSourceType(StringUtils.tryGetString(dataObject, "sourceType", ""));
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(2);
            e.printStackTrace();
        }
    }

    /**
     * 判断activity是否被销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // True for a null, finishing or destroyed activity; isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), so older devices rely on isFinishing alone.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        }
        return false;
    }

    /**
     * Handles the codes the parsers post to handler: 1 and 2 after the user-detail reply, 3 after
     * the button switches, 7 after the share targets; other codes are ignored.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                requestBtnSwitch();
                break;
            case 2:
                requestBtnSwitch();
                break;
            case 3:
                LogUtils.d("btnList:" + btnList.size()+",type1:"+moneyHideFlag+",type2:"+logoutHideFlag+
                        ",type3:"+closeHideFlag+",type4:"+bindHideFlagVisitor+",type5:"+bindHideFlagUser+",type6:"+headHideFlag);
                // Flags only hide views and nothing here makes them visible again, so after a
                // refresh a view hidden once stays hidden even if its flag changes.
                if (moneyHideFlag.equals("1")) {
                    moneyLayout.setVisibility(View.GONE);
                }
                if (logoutHideFlag.equals("1")) {
                    logoutBtn.setVisibility(View.GONE);
                }
                if (closeHideFlag.equals("1")) {
                    closeBtn.setVisibility(View.GONE);
                }
                // The bind link follows the visitor flag (type4) when isvisitor is "0" and the
                // user flag (type5) when it is "1"; any other value leaves it visible.
                if (userBean != null) {
                    if (userBean.getIsvisitor().equals("0")) {
                        if (bindHideFlagVisitor.equals("1")) {
                            bindTv.setVisibility(View.GONE);
                        }
                    } else if (userBean.getIsvisitor().equals("1")) {
                        if (bindHideFlagUser.equals("1")) {
                            bindTv.setVisibility(View.GONE);
                        }
                    }
                }
                if (headHideFlag.equals("1")) {
                    headImg.setVisibility(View.GONE);
                }
                indexButtonAdapter.setIndexButtons(btnList);
                if (userBean != null) {
                    // The reply can arrive after the screen has closed; Glide is skipped then,
                    // while the text views below are still set.
                    if (!isActivityDestroyed(JavaPersonalInfoActivity.this)) {
                        Glide.with(JavaPersonalInfoActivity.this)
                                .load(userBean.getHead_icon())
                                .placeholder(R.mipmap.default_icon)
                                .error(R.mipmap.default_icon)
                                .into(headImg);
                    }
                    usernameTv.setText(userBean.getUsername());
                    nicknameTv.setText(userBean.getNickname());
                    moneyNumTv.setText(userBean.getCoin());
                    // Visitors see the bind label and registered users the modify label, matching
                    // where onClick sends each of them.
                    if (userBean.getIsvisitor().equals("0")) {
                        bindTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getBindVisitorText() : "");
                    } else {
                        bindTv.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getBindUserText() : "");
                    }
                }
                break;
            case 7:
                LogUtils.d("shareList:" + shareList.size());
                showSharePopup();
                break;
        }
    }

    /**
     * 上传分享结果至服务器
     */
    private void uploadShareResult(int status) {
        // Reports the share status (0 or 1 from onActivityResult) with the stored user id, server
        // id and shareContent, each sent even when empty; the reply is only logged, and errors are
        // logged without a retry.
        String url = "https://api.example/api/sdk/userShareDo";
        String userId = UPreferences.getString(this,"USER_ID_KEY","");
        LogUtils.d("userId ："+userId);
        String serverId = UPreferences.getString(this,"SERVER_ID_KEY","");
        LogUtils.d("serverId ："+serverId);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("shareContent", shareContent);
        params.put("shareStatus", String.valueOf(status));
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("uploadShareResult response :" + response);
                    }
                });
    }
}
