package org.cocos2dx.lua;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;
import android.view.WindowManager;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnCheckWordListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.listener.OnRewardClickListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.lorranex.slg.BuildConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side of the SDK: SDKHelper hands each Lua call here, it goes to the SDK's public
 * calls, and the outcome goes back to Lua as a LuaTable through LuaHelper, at most once per
 * function id. Every reply holds success (boolean); the other keys each call adds are named at the
 * call. Calls for which the SDK has nothing answer {success=false} at once, so Lua does not wait.
 */
public class GameSDK {
    private static final String TAG = "GameSDK";
    /**
     * Sent by the SDK through the application once its start-up requests have all been answered.
     */
    private static final String SDK_READY_ACTION = "com.galriren.ingamelibrary.getSdkReceiver";
    /**
     * Sent by the personal centre: "on" keeps the screen on, "off" lets it go off.
     */
    private static final String SCREEN_ACTION = "com.galriren.ingamelibrary.screenReceiver";
    /**
     * Sent by the personal centre when the user hides the float ball.
     */
    private static final String HIDE_FLOAT_ACTION = "com.galriren.ingamelibrary.hideFloatReceiver";

    private AppActivity activity;
    private boolean initStarted;
    private boolean sdkReady;
    private int initFunctionId = -1;
    /**
     * Lua logins waiting for the login screen, each answered when the login listener reports.
     */
    private final List<Integer> loginFunctionIds = new ArrayList<>();
    /**
     * Lua's account callback: the function of the latest answered login, kept (not released) so
     * that later logins and logouts made on the SDK's screens reach Lua too; -1 before any.
     */
    private int accountFunctionId = -1;
    /**
     * The token of the logged-in user as the SDK last reported it, null when logged out.
     */
    private String token;
    private String loginMsg;
    /**
     * Whether the token was the stored login that the remember-me check reported during init; the
     * first Lua login then still shows the start-up notices.
     */
    private boolean remembered;
    private IngamePayManager payManager;
    /**
     * Receives what the personal centre asks of the game, while the activity lives.
     */
    private final BroadcastReceiver centreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HIDE_FLOAT_ACTION.equals(intent.getAction())) {
                IngameSdkManager.getInstance().hideFloatBall(activity);
            } else {
                keepScreenOn("on".equals(intent.getStringExtra("message")));
            }
        }
    };

    /**
     * Keeps the (possibly recreated) activity and sets the SDK's listeners, before any initSdk,
     * since the SDK's remember-me check reports to the login listener during init.
     */
    public void onCreate(AppActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        IntentFilter centre = new IntentFilter(SCREEN_ACTION);
        centre.addAction(HIDE_FLOAT_ACTION);
        activity.registerReceiver(centreReceiver, centre);
        IngameSdkManager sdk = IngameSdkManager.getInstance();
        sdk.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onSuccess(String msg, String loginToken) {
                token = loginToken;
                loginMsg = msg;
                answerLogins();
            }

            @Override
            public void onFail(String failCode, String failInfo) {
                // The login screen stays open and says why; the Lua login waits for a success.
                Log.d(TAG, "login failed: " + failCode + " " + failInfo);
            }
        });
        sdk.setOnLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout() {
                token = null;
                if (accountFunctionId != -1) {
                    LuaTable table = reply(false);
                    table.add("logout", true);
                    LuaHelper.callLuaRetainFunctionWithString(table.toString(), accountFunctionId);
                }
            }
        });
        sdk.setOnShareListener(new OnShareListener() {
            @Override
            public void onSharedStatus(int status, String award, String platform, String content) {
                Log.d(TAG, "shared on " + platform + ": status " + status + ", award " + award);
            }
        });
        sdk.setOnBindListener(new OnBindListener() {
            @Override
            public void bindSuccess(String newToken, String award) {
                token = newToken;
            }

            @Override
            public void bindFail() {
                Log.d(TAG, "bind failed");
            }
        });
        sdk.setOnUserChangeListener(new OnUserChangeListener() {
            @Override
            public void userChangeInfoMessage(String award) {
                Log.d(TAG, "user info changed, award " + award);
            }
        });
        sdk.setOnRewardClickListener(new OnRewardClickListener() {
            @Override
            public void onRewardClick() {
                // The rewards list then uses the role list of the latest submmitData.
                Log.d(TAG, "reward list opened");
            }
        });
    }

    /**
     * params: {"gameId":..., "secretKey":..., "regionId":...}, the region id optional (the native
     * login dialog offers remember-me only with one). The SDK is initialised once per process; the
     * reply comes with the ready broadcast the SDK sends through the application once its start-up
     * requests have all been answered.
     */
    public void initSDK(String params, int functionId) {
        if (sdkReady) {
            answer(functionId, reply(true));
            return;
        }
        initFunctionId = functionId;
        if (!initStarted) {
            initStarted = true;
            JSONObject json = parse(params);
            activity.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sdkReady = true;
                    if (initFunctionId != -1) {
                        answer(initFunctionId, reply(true));
                        initFunctionId = -1;
                    }
                }
            }, new IntentFilter(SDK_READY_ACTION));
            IngameSdkManager.getInstance().setRegionId(json.optString("regionId"));
            IngameSdkManager.getInstance().initSdk(activity.getApplication(),
                    json.optString("gameId"), json.optString("secretKey"));
            remembered = token != null;
        }
    }

    /**
     * params: {"twitterKey":..., "twitterSecretKey":...}, the game's Twitter app key and secret,
     * which the SDK's Twitter sign-in and share use; after initSDK (the SDK's application). No reply.
     */
    public void initShareSDK(String params) {
        JSONObject json = parse(params);
        IngameSdkManager.getInstance().setTwitterConfig(json.optString("twitterKey"), json.optString("twitterSecretKey"));
    }

    /**
     * Keeps the screen on or lets it go off, and stores the state the personal centre shows
     * (SCREEN_CONTROL "0" on, "1" off).
     */
    private void keepScreenOn(boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        UPreferences.putString(activity, "SCREEN_CONTROL", on ? "0" : "1");
    }

    /**
     * Answers at once when a login was already reported (the remember-me check reports during
     * init), else opens the SDK's notice or login screen and answers when the user has logged in.
     * A remembered login still gets the start-up notices on the first login. Reply: token, msg.
     * Then the float ball is shown. The function stays Lua's account callback until the next
     * login call: each later login on the SDK's screens (after a logout or switch of account in
     * the personal centre) sends it the same reply, and each logout there
     * {success=false, logout=true}.
     */
    public void login(String params, int functionId) {
        loginFunctionIds.add(functionId);
        if (token != null) {
            answerLogins();
        }
        if (token == null || remembered) {
            remembered = false;
            IngameSdkManager.getInstance().isShowLogin(activity);
        }
    }

    private void answerLogins() {
        if (loginFunctionIds.isEmpty() && accountFunctionId == -1) {
            return;
        }
        LuaTable table = reply(true);
        table.add("token", text(token));
        table.add("msg", text(loginMsg));
        if (!loginFunctionIds.isEmpty()) {
            final int replaced = accountFunctionId;
            if (replaced != -1) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(replaced);
                    }
                });
            }
            accountFunctionId = loginFunctionIds.remove(loginFunctionIds.size() - 1);
            for (int functionId : loginFunctionIds) {
                answer(functionId, table);
            }
            loginFunctionIds.clear();
        }
        LuaHelper.callLuaRetainFunctionWithString(table.toString(), accountFunctionId);
        // The ball is made once; after a hide it is shown again.
        IngameSdkManager.getInstance().showFloatWindow(activity);
        IngameSdkManager.getInstance().showFloatBall(activity);
    }

    /**
     * Clears the SDK's stored login and hides the float ball.
     */
    public void logout(String params, int functionId) {
        ClearCacheUtil.clearAllCache(activity);
        IngameSdkManager.getInstance().hideFloatBall(activity);
        token = null;
        answer(functionId, reply(true));
    }

    /**
     * params: {"serverId", "productId", "priceType" (number), "ext"}; paid with the logged-in
     * token as a game item. Reply: msg (the server's).
     */
    public void pay(String params, final int functionId) {
        JSONObject json = parse(params);
        if (payManager == null) {
            payManager = IngamePayManager.getInstance(IngamePayManager.BUY_PROP);
        }
        payManager.pay(activity, json.optString("serverId"), json.optString("productId"),
                json.optInt("priceType"), token == null ? "" : token, json.optString("ext"),
                new OnRechargeStateListener() {
                    private boolean answered;

                    @Override
                    public void onState(Activity activity, String callbackInfo) {
                    }

                    @Override
                    public void onSuccess(String msg) {
                        done(true, msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        done(false, msg);
                    }

                    private synchronized void done(boolean success, String msg) {
                        if (!answered) {
                            answered = true;
                            LuaTable table = reply(success);
                            table.add("msg", text(msg));
                            answer(functionId, table);
                        }
                    }
                });
    }

    /**
     * params: {"serverId", "registerNum", "onlineNum", "serverList": [{"serverId", "serverName",
     * "roleName"}]}; the list is optional.
     */
    public void submmitData(String params, int functionId) {
        JSONObject json = parse(params);
        IngameSdkManager sdk = IngameSdkManager.getInstance();
        sdk.sendServerInfoCondition(json.optString("serverId"), json.optString("registerNum"),
                json.optString("onlineNum"));
        if (json.optJSONArray("serverList") != null) {
            sdk.sendServerList(json.optJSONArray("serverList"));
        }
        answer(functionId, reply(true));
    }

    /**
     * params: {"word"}. Reply: word (as the server gives it back).
     */
    public void checkWord(String params, final int functionId) {
        IngameSdkManager.getInstance().checkWord(parse(params).optString("word"), new OnCheckWordListener() {
            @Override
            public void checkFail() {
                answer(functionId, reply(false));
            }

            @Override
            public void checkSuccess(String word) {
                LuaTable table = reply(true);
                table.add("word", text(word));
                answer(functionId, table);
            }
        });
    }

    /**
     * params: {"behaviorType", "details": {...}}.
     */
    public void sendEvent(String params, int functionId) {
        JSONObject json = parse(params);
        IngameSdkManager.getInstance().recordUserBehavior(json.optString("behaviorType"), json.optString("details"));
        answer(functionId, reply(true));
    }

    /**
     * Shows the SDK's exit dialog, whose confirm ends the process and whose cancel says nothing;
     * Lua gets no reply.
     */
    public void exitGame(String params, int functionId) {
        IngameSdkManager.getInstance().showExitDialog(activity);
    }

    public void antiAddiction(String params, int functionId) {
        answer(functionId, reply(false));
    }

    public void realNameRegistration(String params, int functionId) {
        answer(functionId, reply(false));
    }

    public void getLocaleCurrency(String params, int functionId) {
        answer(functionId, reply(false));
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onDestroy() {
        activity.unregisterReceiver(centreReceiver);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Huawei sign-in (100) and cashier (200) results go to the pay manager when a Huawei purchase
     * was started through it. The share result (2000) comes here only from an in-game share that
     * the game started on this activity (IngameSdkManager.gameInnerShared).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IngameSdkManager.SHARE_REQUEST_CODE) {
            IngameSdkManager.getInstance().handleShareResult(activity, requestCode, resultCode, data);
        }
        if ((requestCode == IngamePayManager.LOGIN_REQUEST_CODE || requestCode == IngamePayManager.BUY_REQUEST_CODE)
                && payManager != null && payManager.getHuaWeiPayHelper() != null) {
            payManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    public String getBundleID() {
        return activity.getPackageName();
    }

    public String getPubChannel() {
        return BuildConfig.FLAVOR;
    }

    public void openChannelFunc(String param) {
        Log.d(TAG, "openChannelFunc " + param);
    }

    public void screenshot(String path) {
        Log.d(TAG, "screenshot " + path);
    }

    /**
     * success: whether the main expansion file is where LuaHelper says it goes.
     */
    public void expansionFilesDelivered(int functionId) {
        String main = LuaHelper.generateSaveFileName(LuaHelper.getExpansionAPKFileName(true, LuaHelper.EXPANSION_VERSION_CODE));
        answer(functionId, reply(new File(main).exists()));
    }

    public void starDownloadExpansionFile(int functionId) throws AndroidException {
        answer(functionId, reply(false));
    }

    public void startUnZip(int functionId) {
        answer(functionId, reply(false));
    }

    public void showPermission() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private static LuaTable reply(boolean success) {
        LuaTable table = new LuaTable();
        table.add("success", success);
        return table;
    }

    private static void answer(int functionId, LuaTable table) {
        LuaHelper.callLuaFunctionWithString(table.toString(), functionId);
    }

    /**
     * The params Lua sent, or an empty object when there are none or they are no JSON object.
     */
    private static JSONObject parse(String params) {
        try {
            return new JSONObject(params == null || params.trim().isEmpty() ? "{}" : params);
        } catch (JSONException e) {
            Log.w(TAG, "params are no JSON object: " + params);
            return new JSONObject();
        }
    }

    /**
     * A text fit for LuaTable, which writes strings inside single quotes as they are: quotes,
     * backslashes and line breaks are left out.
     */
    private static String text(String value) {
        return value == null ? "" : value.replaceAll("['\\\\\r\n]", "");
    }
}
