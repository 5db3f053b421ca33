/*
 * Singleton facade that a host game uses to drive the SDK. initSdk stores the Application, game id
 * and secret key in shared state, starts the config fetches through NetUtil and restores a cached
 * login. Most other methods read GlobalState values (pageType, screenType, noticeSwitch,
 * loginInfo) to choose between the htmlActivity and javaActivity pages, and between dialog and
 * full-screen forms. The floating ball is built through EasyFloat with FloatBallInvoker; its
 * visibility is tracked in isFloatShow and gated by SdkConfig.Whethertohide. Registered listeners
 * are only stored and handed out by getters, except onLoginListener, which checkToken uses during
 * initSdk.
 */
package com.galriren.ingamelibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.share.TwitterShareManager;
import com.galriren.ingamelibrary.bean.GameInfo;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.listener.OnAwardListener;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnCheckWordListener;
import com.galriren.ingamelibrary.listener.OnConfigListener;
import com.galriren.ingamelibrary.listener.OnGameInnerShareListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnRewardClickListener;
import com.galriren.ingamelibrary.listener.OnServerInfoListener;
import com.galriren.ingamelibrary.listener.OnServerListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.galriren.ingamelibrary.view.ExitActionSheet;
import com.galriren.ingamelibrary.view.HideFloatSheet;
import com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例-封装方法
 */
public class IngameSdkManager {
    /**
     * Set only by initSdk; methods that read it either check for null or need initSdk to have run
     * first.
     */
    public Application myApplication;

    public static final String SHARE_TWITTER = "twitter";// 分享类型 -- twitter

    public static final int SHARE_REQUEST_CODE = 2000;// 分享码

    /**
     * Kept in step by the EasyFloat callbacks in openFloatBall; a new float is built only while
     * this is false, so repeated calls do not stack floats.
     */
    private boolean isFloatShow;// 悬浮窗打开状态

    /**
     * Created lazily by getInstance; the private constructor makes this the only instance.
     */
    private static IngameSdkManager ingameSdkManager;

    private OnLoginListener onLoginListener;// 登录
    private OnLogoutListener onLogoutListener;// 登出
    private OnShareListener onShareListener;// 分享回调
    private OnUserChangeListener onUserChangeListener;// 切换用户监听
    private OnRewardClickListener onRewardClickListener;// 福利
    private OnAwardListener onAwardListener;// 福利数量
    private OnBindListener onBindListener;// 绑定

    /**
     * Built by initSdk and used only by stopService; while it is null, stopService does nothing.
     */
    private Intent intentService;// 悬浮窗

    /**
     * Null until gameInnerShared runs.
     */
    private TwitterShareManager shareManager;// 分享管理类

    private IngameSdkManager() {
    }

    /**
     * Checks once without a lock and again inside the class lock, so two threads making the first
     * call together still create a single instance.
     */
    public static IngameSdkManager getInstance() {
        if (ingameSdkManager == null) {
            synchronized (IngameSdkManager.class) {
                if (ingameSdkManager == null) {
                    ingameSdkManager = new IngameSdkManager();
                }
            }
        }
        return ingameSdkManager;
    }

    /**
     * 初始化sdk -- 保存用户标识、网络请求初始化、悬浮球初始化、获取公告类型
     *
     * @param onConfigListener 配置监听
     */
    @Deprecated
    public void initSdk(Application application, String gameId, String secretKey, OnConfigListener onConfigListener) {
        LogUtils.d("-----------初始化sdk----------");
        // Unlike the three-argument form, this one installs its own OkHttp client, passes the
        // listener to getPageType, and neither fetches the float position nor checks the cached
        // token.
        if (application == null || gameId == null || secretKey == null || onConfigListener == null) {
            throw new NullPointerException("application or gameId or secretKey or onConfigListener can not be null !");
        }
        myApplication = application;
        intentService = new Intent(application, FloatWindowService.class);
        GlobalState.gameId = gameId;
        GlobalState.secretKey = secretKey;
        LogUtils.d("UConstant.GAME_ID:" + GlobalState.gameId);
        // 15000 ms is 15 seconds, for both connecting and reading, on every request sent through
        // OkHttpUtils.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        NetUtil.getPageType(onConfigListener);
        NetUtil.getGameLanguage();
        NetUtil.getGameImages();
        EasyFloat.init(myApplication, false);
    }

    /**
     * Unlike the deprecated form, this one leaves the OkHttp client alone, also fetches the float
     * position, and ends by checking the cached login.
     */
    public void initSdk(Application application, String gameId, String secretKey) {
        LogUtils.d("-----------初始化sdk----------");
        if (application == null || gameId == null || secretKey == null) {
            throw new NullPointerException("application or gameId or secretKey can not be null !");
        }
        myApplication = application;
        intentService = new Intent(application, FloatWindowService.class);
        GlobalState.gameId = gameId;
        GlobalState.secretKey = secretKey;
        LogUtils.d("UConstant.GAME_ID:" + GlobalState.gameId);

        // Passes no listener, so the caller supplies no callback for the page type result.
        NetUtil.getPageType(null);
        NetUtil.getGameLanguage();
        NetUtil.getGameImages();
        NetUtil.getGameXY(getMyApplication());

        EasyFloat.init(myApplication, false);
        // Runs last, so the application and ids set above are in place before a login listener can
        // be notified.
        checkToken();
    }

    /**
     * 设置 twitter key
     */
    public void setTwitterConfig(String twitterKey, String twitterSecretKey) {
        // Reads myApplication, so it must come after initSdk; debug(true) and the DEBUG logger are
        // applied on every call.
        if (twitterKey == null || twitterSecretKey == null) {
            throw new NullPointerException("twitterKey or twitterSecretKey can not be null !");
        }
        Twitter.initialize(new TwitterConfig.Builder(myApplication)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSecretKey))
                .debug(true)
                .build());
    }

    /**
     * 检查缓存是否失效
     */
    private void checkToken() {
        // A value of -1 is treated as no stored failure time; the check is then skipped and the
        // cache is left untouched.
        long failTime = UPreferences.getLong(myApplication, "TOKEN_FAILURE_TIME");
        if (failTime != -1l) {
            long currentTime = System.currentTimeMillis();
            LogUtils.d("判断失效 -- currentTime:" + currentTime + ",failTime:" + failTime);
            // When Util.compareStartAndEnd returns true, the cached login counts as still valid;
            // otherwise all cached data is cleared through ClearCacheUtil.
            if (Util.compareStartAndEnd(currentTime, failTime)) {
                LogUtils.d("判断失效 -- 没失效");
                if (onLoginListener != null) {
                    String token = UPreferences.getString(myApplication, "TOKEN");
                    // A still-valid time with an empty token is reported as failure code "100".
                    // Nothing is reported when no login listener is registered yet.
                    if (StringUtils.isNotEmpty(token)) {
                        LogUtils.d("判断失效 -- 返回登录成功");
                        onLoginListener.onSuccess("success", token);
                    } else {
                        LogUtils.d("判断失效 -- 返回登录失败");
                        onLoginListener.onFail("100", "fail");
                    }
                }
            } else {
                LogUtils.d("判断失效 -- 失效，清除缓存");
                ClearCacheUtil.clearAllCache(myApplication);
            }
        } else {
            LogUtils.d("判断失效 -- 没勾选免登陆");
        }
    }

    /**
     * Public entry to the private gotoLogin, preceded by the same cache clear that checkToken uses
     * for an expired login.
     */
    public void backSDK(Context context) {
        ClearCacheUtil.clearAllCache(context);
        gotoLogin(context);
    }

    @Deprecated
    public void initUmeng(String umengKey) {
        // Only validates the key: null throws, and any other value is accepted with no further
        // effect.
        Objects.requireNonNull(umengKey, "umengKey can not be null !");
    }

    /**
     * 发公告回调 -- 检查公告开关，决定是否显示
     * 1.根据游戏类型判断
     * 2.根据屏幕类型跳转竖屏和横屏
     */
    public void isShowLogin(Context context) {
        // noticeSwitch, pageType and screenType are compared by calling equals on them, so each
        // must be non-null here.
        LogUtils.d("是否显示公告与登录 UConstant.notice_switch：" + GlobalState.noticeSwitch + ",UConstant.pageType:" + GlobalState.pageType + ",UConstant.screenType:" + GlobalState.screenType);
        // When noticeSwitch is "0", a notice page opens and the login check is skipped. pageType
        // "1" selects the htmlActivity pages, then screenType "1" selects the dialog form.
        // Example: pageType "2" with screenType "1" opens JavaNoticeDialogActivity.
        if (GlobalState.noticeSwitch.equals("0")) {
            if (GlobalState.pageType.equals("1")) {
                if (GlobalState.screenType.equals("1")) {
                    context.startActivity(new Intent(context, NoticeDialogActivity.class));
                } else {
                    context.startActivity(new Intent(context, NoticeActivity.class));
                }
            } else {
                if (GlobalState.screenType.equals("1")) {
                    context.startActivity(new Intent(context, JavaNoticeDialogActivity.class));
                } else {
                    context.startActivity(new Intent(context, JavaNoticeActivity.class));
                }
            }
        } else {
            long failTime = UPreferences.getLong(myApplication, "TOKEN_FAILURE_TIME");
            String token = UPreferences.getString(context, "TOKEN");
            // Login is forced when no failure time was saved or the token is empty. With both
            // present nothing opens, and expiry is not checked here.
            if (failTime == -1l || StringUtils.isEmpty(token)) {
                LogUtils.d("没有token或没勾选免登陆，需要登录");
                gotoLogin(context);
            } else {
                LogUtils.d("有token或勾选了免登陆");
            }
        }

    }

    /**
     * token失效，发登录
     * 1.根据游戏类型判断
     * 2.根据屏幕类型跳转竖屏和横屏
     */
    private void gotoLogin(Context context) {
        // Same two-level choice as the notice branch of isShowLogin: pageType picks htmlActivity
        // or javaActivity, and screenType "1" picks the dialog form while any other value picks
        // the full-screen one.
        if (GlobalState.pageType.equals("1")) {
            if (GlobalState.screenType.equals("1")) {
                context.startActivity(new Intent(context, LoginDialogActivity.class));
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } else {
            if (GlobalState.screenType.equals("1")) {
                context.startActivity(new Intent(context, JavaLoginDialogActivity.class));
            } else {
                context.startActivity(new Intent(context, JavaLoginActivity.class));
            }
        }
    }

    /**
     * 判断是否为 Ingame 的页面
     *
     * @param activity 当前页面
     * @return true or false
     */
    public boolean isLibraryActivity(Activity activity) {
        // Compares only simple class names, so a class in any package with one of these names
        // counts. A new SDK activity is recognised only once its name is added here.
        return activity.getClass().getSimpleName().equals("NoticeActivity")
                || activity.getClass().getSimpleName().equals("LoginActivity")
                || activity.getClass().getSimpleName().equals("BindIngameUserActivity")
                || activity.getClass().getSimpleName().equals("BindUserActivity")
                || activity.getClass().getSimpleName().equals("FAQActivity")
                || activity.getClass().getSimpleName().equals("ForgetPwdActivity")
                || activity.getClass().getSimpleName().equals("IngameBtnActivity")
                || activity.getClass().getSimpleName().equals("ModifyUserActivity")
                || activity.getClass().getSimpleName().equals("NoticeListActivity")
                || activity.getClass().getSimpleName().equals("PersonalInfoActivity")
                || activity.getClass().getSimpleName().equals("QuestActivity")
                || activity.getClass().getSimpleName().equals("RechargeActivity")
                || activity.getClass().getSimpleName().equals("RegisterActivity")
                || activity.getClass().getSimpleName().equals("RewardActivity")
                || activity.getClass().getSimpleName().equals("ServiceActivity")
                || activity.getClass().getSimpleName().equals("ServiceListActivity")
                || activity.getClass().getSimpleName().equals("TwitterBtnActivity")

                || activity.getClass().getSimpleName().equals("JavaNoticeActivity")
                || activity.getClass().getSimpleName().equals("JavaLoginActivity")
                || activity.getClass().getSimpleName().equals("JavaBindIngameUserActivity")
                || activity.getClass().getSimpleName().equals("JavaBindUserActivity")
                || activity.getClass().getSimpleName().equals("JavaFaqDetailActivity")
                || activity.getClass().getSimpleName().equals("JavaFaqListActivity")
                || activity.getClass().getSimpleName().equals("JavaForgetPwdActivity")
                || activity.getClass().getSimpleName().equals("JavaModifyUserActivity")
                || activity.getClass().getSimpleName().equals("JavaNoticeDetailActivity")
                || activity.getClass().getSimpleName().equals("JavaNoticeListActivity")
                || activity.getClass().getSimpleName().equals("JavaPersonalInfoActivity")
                || activity.getClass().getSimpleName().equals("JavaQuestActivity")
                || activity.getClass().getSimpleName().equals("JavaRechargeActivity")
                || activity.getClass().getSimpleName().equals("JavaRegisterActivity")
                || activity.getClass().getSimpleName().equals("JavaServiceActivity")
                || activity.getClass().getSimpleName().equals("JavaServiceHistoryDetailActivity")
                || activity.getClass().getSimpleName().equals("JavaServiceHistoryListActivity")
                || activity.getClass().getSimpleName().equals("JavaRewardActivity")
                || activity.getClass().getSimpleName().equals("ProxyBillingActivity");

    }

    /**
     * 发送单双控制屏幕
     */
    public void screenControl(Context context, String control) {
        LogUtils.d("发送控制屏幕广播 control：" + control);
        // The action string and the "message" extra form the contract with whatever receiver
        // registers for this action; control is passed through unchecked.
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.screenReceiver");
        intent.putExtra("message", control);
        context.sendBroadcast(intent);
    }

    /**
     * 发送服务器信息
     */
    public void sendServerInfoCondition(String serverId, String registerNum, String onlineNum) {
        LogUtils.d("服务器 serverId:" + serverId + ",registerNum:" + registerNum + ",onlineNum:" + onlineNum);
        // Nothing is stored or sent when serverId is empty or initSdk has not run. The server id
        // is saved before gameStart, so later reads of SERVER_ID_KEY see it.
        if (!StringUtils.isEmpty(serverId) && myApplication != null) {
            UPreferences.putString(myApplication, "SERVER_ID_KEY", serverId);
            String userId = UPreferences.getString(myApplication, "USER_ID_KEY", "");
            LogUtils.d("服务器 serverId:" + serverId + ",userId:" + userId);
            NetUtil.gameStart(userId, serverId);

            // The counts are optional: gameStart is sent regardless, and the condition report only
            // when both counts are non-empty.
            if (!StringUtils.isEmpty(registerNum) && !StringUtils.isEmpty(onlineNum)) {
                NetUtil.sendServerInfoCondition(serverId, registerNum, onlineNum);
            }
        }

    }

    /**
     * 显示悬浮球 -- 根据悬浮球开关来做逻辑
     */
    public void showFloatWindow(Context context) {
        LogUtils.d("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide);
        // Only "0" allows the ball. showFloatActionSheet sets this to "1" when the user confirms
        // hiding, which blocks this path until the value is set back to "0".
        if (SdkConfig.Whethertohide.equals("0")) {
            openFloatBall(context);
        }else {
            LogUtils.d("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide + "，不显示悬浮窗");
        }
    }

    /**
     * 打开悬浮球 -- 点击事件
     */
    private void openFloatBall(Context context) {
        LogUtils.d("openFloatBall---------------------isFloatShow:" + isFloatShow);
        LogUtils.d("openFloatBall---------------------floatLocationX:" + GlobalState.floatLocationX + ",floatLocationY:" + GlobalState.floatLocationY);
        // Blocks a second float while one exists; the callbacks below set the flag back to false
        // on hide and dismiss.
        if (!isFloatShow) {
            // The float is tied to the current activity through ShowPattern.CURRENT_ACTIVITY and
            // starts at GlobalState.floatLocationX/Y; click handling on its image comes from
            // FloatBallInvoker.
            EasyFloat.with(context)
                    .setLayout(R.layout.float_view, new FloatBallInvoker(this, context))
                    .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                    .setAnimator(new DefaultAnimator())
                    .setSidePattern(SidePattern.DEFAULT)
                    .setLocation(GlobalState.floatLocationX, GlobalState.floatLocationY)
                    .registerCallbacks(new OnFloatCallbacks() {
                        @Override
                        public void createdResult(boolean isCreated, String msg, View view) {
                            LogUtils.d("isCreated:" + isCreated + ",msg:" + msg);
                            // isCreated false means creation failed; isFloatShow stays false so a
                            // later call tries again.
                            isFloatShow = isCreated;
                            LogUtils.d("isFloatShow:" + isFloatShow);
                        }

                        @Override
                        public void show(View view) {
                            isFloatShow = true;
                            LogUtils.d("isFloatShow:" + isFloatShow);
                        }


                        @Override
                        public void hide(View view) {
                            isFloatShow = false;
                            LogUtils.d("isFloatShow:" + isFloatShow);
                        }

                        @Override
                        public void dismiss() {
                            isFloatShow = false;
                            LogUtils.d("dismiss:");
                        }

                        @Override
                        public void touchEvent(View view, MotionEvent motionEvent) {
                            // Only the finger-up at the end of a touch is checked, so the sheet
                            // appears once per release rather than during a drag.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                // float_size in pixels, rounded to a whole number by the "0"
                                // pattern and parsed back; for example, 96.6px becomes 97.
                                int imageWidth = Integer.parseInt(new DecimalFormat("0").format(context.getResources().getDimension(R.dimen.float_size)));
                                float rawX = motionEvent.getRawX();
                                float rawY = motionEvent.getRawY();
                                LogUtils.d("rawX:" + rawX + ",rawY :" + rawY + ",imageWidth:" + imageWidth);
                                // The ball counts as at an edge when its touch point lies within
                                // half the ball width of any screen border, with the half taken by
                                // integer division. Example: width 97 gives 48, so on a 1080px
                                // wide screen rawX <= 48 or rawX >= 1032 opens the hide sheet.
                                if (rawX <= imageWidth / 2 || rawX + imageWidth / 2 >= DensityUtil.getScreenWidth(context) || rawY <= imageWidth / 2 || rawY + imageWidth / 2 >= DensityUtil.getScreenHeight(context)) {
                                    LogUtils.d("悬浮球被拖拽到边缘了");
                                    showFloatActionSheet(context);
                                }

                            }
                        }

                        @Override
                        public void drag(View view, MotionEvent motionEvent) {
                        }

                        @Override
                        public void dragEnd(View view) {

                        }
                    })
                    .show();
        }
    }

    /**
     * 悬浮球拖到边缘时显示隐藏选项 -- 底部弹出窗口
     */
    private void showFloatActionSheet(Context context) {
        // loginInfo must be non-null here; its texts become the sheet's title, confirm and cancel
        // labels.
        HideFloatSheet.setText(GlobalState.loginInfo.getHideFloatTitleText(), GlobalState.loginInfo.getHideFloatConfirmText(), GlobalState.loginInfo.getHideFloatCancelText());
        HideFloatSheet.showHideSheet(context, new HideFloatSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // Only button 100 hides the ball; any other value leaves both the ball and the
                // flag alone.
                if (whichButton == 100) {
                    // Set before hiding, so later showFloatWindow and showFloatBall calls refuse
                    // to bring the ball back.
                    SdkConfig.Whethertohide = "1";
                    hideFloatBall(context);
                }
            }
        }, null);
    }

    /**
     * 显示悬浮球
     */
    public void showFloatBall(Context context) {
        LogUtils.d("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide);
        // Unlike showFloatWindow, this builds no float; it only asks EasyFloat to show one that
        // already exists.
        if (SdkConfig.Whethertohide.equals("0")) {
            EasyFloat.show();
        }else {
            LogUtils.d("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide + "，不显示悬浮窗");
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatBall(Context context) {
        // Leaves Whethertohide unchanged, so showFloatBall can show the ball again; context is not
        // used.
        EasyFloat.hide();
    }

    /**
     * 发送隐藏悬浮球广播
     */
    public void hideFloatWindow(Context context) {
        LogUtils.d("发送隐藏悬浮窗1111111111111");
        // Same broadcast pattern as screenControl, with the fixed message "hide" on the
        // hideFloatReceiver action.
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.hideFloatReceiver");
        intent.putExtra("message", "hide");
        context.sendBroadcast(intent);
    }

    /**
     * Returns a JSON object keyed "1" for the primary and "2" for the secondary language, e.g.
     * {"1":"en","2":"ja"}. It returns an empty string when loginInfo is null or building the JSON
     * fails. Android's JSONObject.put drops a key whose value is null.
     */
    public String getLanguage() {
        JSONObject jsonObject;
        if (GlobalState.loginInfo == null) {
            return "";
        }
        try {
            jsonObject = new JSONObject();
            jsonObject.put("1", GlobalState.loginInfo.getPrimaryLanguage());
            jsonObject.put("2", GlobalState.loginInfo.getSecondaryLanguage());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 展示退出页面 -- 1.设置文案 2.点击确定
     */
    public void showExitDialog(Context context) {
        // loginInfo must be non-null, as in showFloatActionSheet.
        ExitActionSheet.setText(GlobalState.loginInfo.getExitTitleText(), GlobalState.loginInfo.getExitConfirmText(), GlobalState.loginInfo.getExitCancelText());
        ExitActionSheet.showHideSheet(context, new ExitActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // Button 100 clears cached data and then ends the process; other buttons do
                // nothing.
                if (whichButton == 100) {
                    ClearCacheUtil.clearAllCache(context);
                    killAppProcess();
                }
            }
        }, null);
    }

    /**
     * 结束服务
     */
    public void stopService(Context context) {
        // A call before initSdk, while intentService is still null, is ignored.
        if (intentService != null) {
            context.stopService(intentService);
        }
    }

    /**
     * 记录分享数据
     */
    public void recordShare(String serverId, String shareId, String shareContent, String shareAward, String shareStatus) {
        if (myApplication != null) {
            String userId = UPreferences.getString(myApplication, "USER_ID_KEY", "");
            LogUtils.d("记录分享 --- userId ：" + userId + ",serverId:" + serverId + ",shareId:" + shareId + ",shareContent:" + shareContent + ",shareAward:" + shareAward + ",shareStatus:" + shareStatus);
            // Any null argument skips the record silently; empty strings are still sent.
            if (userId != null && serverId != null && shareId != null && shareContent != null && shareAward != null && shareStatus != null) {
                NetUtil.recordShare(userId, serverId, shareId, shareContent, shareAward, shareStatus);
            }
        }
    }

    /**
     * 打点
     */
    public void recordUserBehavior(String behaviorType, String details) {
        // Null arguments throw, but empty ones return quietly, as does any call before initSdk.
        if (behaviorType == null || details == null) {
            throw new NullPointerException("behaviorType or details can not be null !");
        }
        try {
            if (StringUtils.isEmpty(details)) {
                return;
            }
            if (StringUtils.isEmpty(behaviorType) || myApplication == null) {
                return;
            }
            // details must be JSON object text; text that does not parse throws JSONException,
            // which is caught below, so nothing is sent.
            JSONObject detailsObject = new JSONObject(details);// 1.获取传入json
            String userId = UPreferences.getString(myApplication, "USER_ID_KEY", "");
            if (!StringUtils.isEmpty(userId)) {
                LogUtils.d("打点 --- userId:" + userId);
                // Added fields overwrite keys of the same name in the caller's JSON. Example:
                // {"level":3} becomes {"level":3,"userId":...,"deviceId":...}; userId is added
                // only when one is stored.
                detailsObject.put("userId", userId);// 2.添加用户userId
            }

            String deviceId = DeviceUtil.getDeviceIdMerge(myApplication);
            LogUtils.d("打点 --- deviceId:" + deviceId);
            detailsObject.put("deviceId", deviceId);// 3.添加设备ID

            LogUtils.d("打点 --- behaviorType:" + behaviorType + ",details:" + detailsObject.toString());
            NetUtil.userBehavior(behaviorType, detailsObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 游戏内分享
     *
     * @param context                  上下文
     * @param platform                 分享渠道
     * @param shareId                  分享设置ID
     * @param onGameInnerShareListener 分享回调
     */
    public void gameInnerShared(Context context, String platform, String shareId, OnGameInnerShareListener onGameInnerShareListener) {
        if (context == null || platform == null || shareId == null || onGameInnerShareListener == null) {
            throw new NullPointerException("context or platform or shareId or onGameInnerShareListener can not be null !");
        }
        LogUtils.d("初始化shareManager");
        // Each call replaces the previous manager, so handleShareResult only reaches the most
        // recent share.
        shareManager = new TwitterShareManager(context, platform, shareId, onGameInnerShareListener);
        shareManager.share();
    }

    /**
     * 处理分享结果
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    public void handleShareResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtils.d("处理分享回调handleShareResult");
        // A result that arrives before any gameInnerShared call is dropped.
        if (shareManager != null) {
            shareManager.onShareResult(context, requestCode, resultCode, data);
        }
    }

    @Deprecated
    public void hideLogin(String tokenKey) {
        // Empty token keys are not sent.
        if (!StringUtils.isEmpty(tokenKey)) {
            LogUtils.d("hideLogin --- token不为空");
            NetUtil.hideLogin(tokenKey);
        }
    }

    /**
     * 获取服务器列表
     */
    @Deprecated
    public void getServer(OnServerListener onServerListener) {
        // Both this and getServerInfo hand their listener to NetUtil.getServer; they differ only
        // in listener type.
        NetUtil.getServer(onServerListener);
    }

    public void getServerInfo(OnServerInfoListener onServerListener) {
        NetUtil.getServer(onServerListener);
    }

    /**
     * 发送服务器列表
     *
     * @param serverListArray serverListArray
     */
    public void sendServerList(JSONArray serverListArray) {
        LogUtils.d("sendServerList serverListArray：" + serverListArray);
        GameInfo game;
        try {
            // A null array leaves the previous list untouched, while an empty array clears it.
            if (serverListArray != null) {
                GlobalState.roleServerList.clear();
                if (serverListArray.length() > 0) {
                    // Missing keys become empty strings. If an element is not a JSON object,
                    // getJSONObject throws; the entries already added stay in the list and the
                    // rest are skipped.
                    for (int i = 0; i < serverListArray.length(); i++) {
                        game = new GameInfo();
                        JSONObject serverObj = serverListArray.getJSONObject(i);
                        game.setServerId(StringUtils.tryGetString(serverObj, "serverId", ""));
                        game.setServerName(StringUtils.tryGetString(serverObj, "serverName", ""));
                        game.setRoleName(StringUtils.tryGetString(serverObj, "roleName", ""));
                        GlobalState.roleServerList.add(game);
                    }
                }
            } else {
                LogUtils.d("sendServerList 有角色的服务器列表为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("sendServerList 解析服务器列表出现错误");
        }

    }

    /**
     * 退出应用
     */
    public void killAppProcess() {
        // Needs MyActivityManager to hold a current activity, which is used here only to reach the
        // ActivityManager.
        ActivityManager activityManager = (ActivityManager) MyActivityManager.getInstance().getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        // Each of this app's tasks is finished and removed from recents before the process ends.
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
        System.exit(0);   // 常规java、c#的标准退出法，返回值为0代表正常退出
        android.os.Process.killProcess(android.os.Process.myPid());   // 获取PID
    }

    /**
     * 检查文字
     *
     * @param checkWordListener 回调
     */
    public void checkWord(String checkResource, OnCheckWordListener checkWordListener) {
        NetUtil.checkWord(checkResource, checkWordListener);
    }

    public OnUserChangeListener getOnUserChangeListener() {
        return onUserChangeListener;
    }

    public OnLogoutListener getOnLogoutListener() {
        return onLogoutListener;
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    public void setOnAwardListener(OnAwardListener onAwardListener) {
        this.onAwardListener = onAwardListener;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    public void setOnRewardClickListener(OnRewardClickListener onRewardClickListener) {
        this.onRewardClickListener = onRewardClickListener;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    /**
     * Register before initSdk: checkToken reports a still-valid cached login only to a listener
     * that is already set.
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnRewardClickListener getOnRewardClickListener() {
        return onRewardClickListener;
    }

    /**
     * The region id is kept in GlobalState.regionId.
     */
    public void setRegionId(String regionId) {
        GlobalState.regionId = regionId;
    }

    /**
     * The client id is kept in GlobalState.googleClientId.
     */
    public void setGoogleClientId(String clientId) {
        GlobalState.googleClientId = clientId;
    }

    public void setOnUserChangeListener(OnUserChangeListener onUserChangeListener) {
        this.onUserChangeListener = onUserChangeListener;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public OnShareListener getOnShareListener() {
        return onShareListener;
    }

    public OnAwardListener getOnAwardListener() {
        return onAwardListener;
    }

    public OnBindListener getOnBindListener() {
        return onBindListener;
    }

    public Application getMyApplication() {
        return myApplication;
    }
}
