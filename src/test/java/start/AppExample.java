package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.ads.IngameAdsManager;
import com.galriren.ingamelibrary.bean.ServerBean;
import com.galriren.ingamelibrary.htmlActivity.MainActivity;
import com.galriren.ingamelibrary.listener.OnGameInnerShareListener;
import com.galriren.ingamelibrary.listener.OnServerInfoListener;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.listener.OnServerListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService;
import com.galriren.ingamelibrary.view.floatwindow.service.GuardJobService;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The example of the SDK's calls outside Lua: the public calls of IngameSdkManager that a game's
 * Java code makes besides what its Lua scripts reach through GameSDK. It runs the app in its host
 * as the start does, with the backend stand-in; the game's Lua starts the SDK and the user logs in
 * on the SDK's login screen; then it makes each call as a game's code would ("== <call>") and
 * prints what each listener gets and what each screen shows. The user's and the system's part is
 * said in lines starting with "(".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class AppExample {
    private static final String[] LOGIN = {
        "SDKHelper.initSDK {\"gameId\":\"1001\",\"secretKey\":\"s3cret\"}",
        "SDKHelper.initShareSDK {\"twitterKey\":\"example-key\",\"twitterSecretKey\":\"example-secret\"}",
        "SDKHelper.login {}",
        "type j_login_id_edt player1",
        "type j_login_pwd_edt pass123",
        "tap j_login_login_btn",
    };

    private AppHost host;
    private IngameSdkManager sdk;

    public static void main(String[] args) {
        AppStart.run(AppExample.class);
    }

    @Test
    public void run() throws Exception {
        Backend backend = AppStart.startBackend();
        try {
            host = new AppHost();
            host.launch();
            Cocos2dxLuaConsole lua = new Cocos2dxLuaConsole(new StringReader(""), Cocos2dxHelper::runOnGLThread);
            for (String line : LOGIN) {
                System.out.println("> " + line);
                AppStart.perform(host, lua, line);
            }
            sdk = IngameSdkManager.getInstance();
            serverList();
            languageAndSettings();
            inGameShare(backend);
            ads(backend);
            webCharge();
            legacyFloatWindow();
            configCallback();
            hideLogin();
            switchAccount(lua);
            demoScreen();
        } finally {
            backend.stop();
        }
    }

    private void serverList() {
        step("getServerInfo(OnServerInfoListener)");
        sdk.getServerInfo(new OnServerInfoListener() {
            @Override
            public void getServerFail() {
                System.out.println("getServerFail");
            }

            @Override
            public void getServerSuccess(String result) {
                System.out.println("getServerSuccess " + result);
            }
        });
        host.settle();

        step("getServer(OnServerListener), deprecated");
        sdk.getServer(new OnServerListener() {
            @Override
            public void getServerFail() {
                System.out.println("getServerFail");
            }

            @Override
            public void getServerSuccess(List<ServerBean> serverList) {
                System.out.println("getServerSuccess " + serverList.size() + " servers");
                for (ServerBean server : serverList) {
                    System.out.println("  " + server.getServerId() + " " + server.getServerName() + ": status "
                            + server.getStatus() + ", test server " + server.getTestServer() + ", maintenance "
                            + server.getUpdateServer() + ", opens " + server.getOpentime());
                }
            }
        });
        host.settle();
    }

    private void languageAndSettings() {
        step("getLanguage()");
        System.out.println(sdk.getLanguage());
        step("setRegionId(\"2\"), setGoogleClientId(\"example-client-id\"), initUmeng(\"example-umeng-key\")");
        sdk.setRegionId("2");
        sdk.setGoogleClientId("example-client-id");
        sdk.initUmeng("example-umeng-key");
        System.out.println("(nothing to show: the SDK keeps the values)");
        step("isLibraryActivity(" + host.top().getClass().getSimpleName() + ")");
        System.out.println(sdk.isLibraryActivity(host.top()));
    }

    /**
     * The game shares its share 1 on Twitter from its own screen: the SDK opens the Tweet composer
     * there, the composer's result comes back to the game's activity, which hands it to the SDK
     * (GameSDK.onActivityResult), and the game records each outcome with its server.
     */
    private void inGameShare(Backend backend) {
        Activity game = host.top();
        OnGameInnerShareListener listener = new OnGameInnerShareListener() {
            @Override
            public void onSharedStatus(int status, String award, String platform, String shareId, String content) {
                System.out.println("onSharedStatus " + status + ", award " + award + ", " + platform
                        + ", share " + shareId + ": " + content);
                sdk.recordShare("1", shareId, content, award, String.valueOf(status));
            }
        };
        step("gameInnerShared(activity, SHARE_TWITTER, \"1\", OnGameInnerShareListener), then recordShare(\"1\", ...)");
        sdk.gameInnerShared(game, IngameSdkManager.SHARE_TWITTER, "1", listener);
        host.settle();
        System.out.println("(the user posts the tweet)");
        host.result("ok", null);
        host.settle();
        step("gameInnerShared again; the user cancels the tweet");
        sdk.gameInnerShared(game, IngameSdkManager.SHARE_TWITTER, "1", listener);
        host.settle();
        host.result("cancel", null);
        host.settle();
        for (Map<String, String> log : backend.shareLogs()) {
            System.out.println("share log on the backend: " + log);
        }
    }

    /**
     * The ads of the game's ad places 1 to 4, each place with its own ad unit on the backend
     * (unit-1001-1 to unit-1001-4).
     */
    private void ads(Backend backend) {
        Activity game = host.top();
        IngameAdsManager ads = IngameAdsManager.getInstance(game);
        step("IngameAdsManager.getInstance(activity).initialize(\"1001\", \"s3cret\")");
        ads.initialize("1001", "s3cret");
        host.settle();

        step("initInterstitialAd(\"1\", \"1\", \"12\", \"3\", \"1\"), later showInterstitialAd(activity)");
        ads.initInterstitialAd("1", "1", "12", "3", "1");
        host.settle();
        ads.showInterstitialAd(game);
        host.settle();

        step("initRewardAd(\"1\", \"2\", \"12\", \"3\", \"1\"), later showRewardAd(activity)");
        ads.initRewardAd("1", "2", "12", "3", "1");
        host.settle();
        ads.showRewardAd(game);
        host.settle();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("LogUtils")) {
            if (log.msg.contains("rewardAmount")) {
                System.out.println("logged: " + log.msg);
            }
        }

        step("showBannerAd(container, \"1\", \"3\", \"12\", \"3\", \"1\")");
        FrameLayout banner = new FrameLayout(game);
        game.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ads.showBannerAd(banner, "1", "3", "12", "3", "1");
        host.settle();
        System.out.println("the container shows " + shows(banner));
        List<Map<String, String>> logs = backend.adLogs();
        System.out.println("ad log on the backend: " + logs.get(logs.size() - 1));

        step("showNativeAd(activity, <id of a view of the game's screen>, \"1\", \"4\", \"12\", \"3\", \"1\")");
        FrameLayout place = new FrameLayout(game);
        place.setId(View.generateViewId());
        game.addContentView(place, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ads.showNativeAd(game, place.getId(), "1", "4", "12", "3", "1");
        host.settle();
        System.out.println("the view shows " + shows(place));
    }

    /**
     * The web charge of a game item: the backend opens an order and gives its pay page, on which
     * the user pays outside the app.
     */
    private void webCharge() {
        Activity game = host.top();
        step("IngamePayManager.getInstance(\"2\").ingamePay(activity, \"1\", \"coins60\", 0, token, \"lv9\", OnRechargeStateListener)");
        IngamePayManager.getInstance(IngamePayManager.BUY_PROP).ingamePay(game, "1", "coins60", 0,
                UPreferences.getString(game, "TOKEN"), "lv9", new OnRechargeStateListener() {
                    @Override
                    public void onState(Activity activity, String callbackInfo) {
                        System.out.println("onState " + callbackInfo);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("onSuccess " + msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        System.out.println("onFail " + msg);
                    }
                });
        host.settle();
        System.out.println("(the user taps the page's Google Pay button)");
        String payUrl = ((WebView) host.top().findViewById(R.id.ingame_pay_web_view)).getUrl() + "&pay=google";
        System.out.println("> js clickGooglePay {\"url\":\"" + payUrl + "\"}");
        host.js("clickGooglePay", "{\"url\":\"" + payUrl + "\"}");
        host.settle();
        confirmLatestDialog("pay", "OK");
        System.out.println("(the user comes back and closes the page)");
        System.out.println("> js closeHtml");
        host.js("closeHtml", null);
        host.settle();
    }

    /**
     * The views in a container and their texts, e.g. "AdView [Ad unit-1001-3]".
     */
    private static String shows(View view) {
        String shown = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                shown += (child instanceof TextView ? "" : " " + child.getClass().getSimpleName()) + " " + shows(child).trim();
            }
        }
        return shown.trim();
    }

    /**
     * The float window of the service that GuardJobService's job starts, over the game.
     */
    private void legacyFloatWindow() {
        Activity game = host.top();
        step("startService(GuardJobService): its job starts the float window");
        game.startService(new Intent(game, GuardJobService.class));
        host.settle();
        for (JobInfo job : game.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("scheduled job " + job.getId() + ", every " + job.getIntervalMillis() + " ms");
        }
        System.out.println("(the job scheduler runs the job)");
        host.runScheduledJobs();
        confirmLatestDialog("overlay permission", "confirm");
        System.out.println("(the user lets the app draw over other apps; the job scheduler runs the job again)");
        ShadowSettings.setCanDrawOverlays(true);
        host.runScheduledJobs();
        View window = floatWindow();

        System.out.println("(the user taps the float window)");
        window.findViewById(R.id.fm_float_img).performClick();
        host.settle();
        step("isLibraryActivity(" + host.top().getClass().getSimpleName() + ")");
        System.out.println(sdk.isLibraryActivity(host.top()));
        System.out.println("(the user goes back)");
        host.top().onBackPressed();
        host.settle();

        System.out.println("(the user drags the float window to the right edge)");
        int width = game.getResources().getDisplayMetrics().widthPixels;
        float y = ((WindowManager.LayoutParams) window.getLayoutParams()).y + 10;
        touch(window, MotionEvent.ACTION_DOWN, 110, y);
        touch(window, MotionEvent.ACTION_MOVE, width / 2f, y);
        touch(window, MotionEvent.ACTION_UP, width - 1, y);
        host.settle();
        floatWindow();
        Dialog sheet = ShadowDialog.getLatestDialog();
        System.out.print("hide sheet showing: " + sheet.isShowing() + ":");
        ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
        rows = (ViewGroup) rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView) {
                System.out.print(" [" + ((TextView) rows.getChildAt(i)).getText() + "]");
            }
        }
        System.out.println();
        System.out.println("(the user taps its last row, cancel)");
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        host.settle();
        floatWindow();

        step("hideFloatWindow(context)");
        sdk.hideFloatWindow(game);
        host.settle();
        System.out.println("float window showing: " + FloatWindowService.floatWindow.isShowing());
        step("stopService(context)");
        sdk.stopService(game);
        host.settle();
    }

    /**
     * Prints whether the latest dialog shows, and taps its positive button as the user does.
     */
    private void confirmLatestDialog(String name, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(name + " dialog showing: " + dialog.isShowing());
        TextView positive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        System.out.println("(the user taps its " + button + " button, [" + positive.getText() + "])");
        positive.performClick();
        host.settle();
    }

    /**
     * Prints where the float window is and gives its view.
     */
    private View floatWindow() {
        WindowManager windowManager = (WindowManager) host.top().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                System.out.println("float window showing: " + FloatWindowService.floatWindow.isShowing()
                        + ", at " + params.x + "," + params.y);
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A game built on the old initSdk gets its config (the game switch) through OnConfigListener.
     * It makes this call in place of initSdk; here the SDK that Lua started loads its config again.
     */
    private void configCallback() {
        step("initSdk(application, \"1001\", \"s3cret\", OnConfigListener), deprecated");
        sdk.initSdk(host.top().getApplication(), "1001", "s3cret",
                configResult -> System.out.println("onConfig " + configResult));
        host.settle();
    }

    /**
     * The deprecated re-login with the stored token: the backend gives its holder a new token in
     * its place, and the SDK only logs the reply.
     */
    private void hideLogin() {
        step("hideLogin(token), deprecated");
        int logs = ShadowLog.getLogsForTag("LogUtils").size();
        sdk.hideLogin(UPreferences.getString(host.top(), "TOKEN"));
        host.settle();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("LogUtils");
        for (ShadowLog.LogItem log : logged.subList(logs, logged.size())) {
            if (log.msg.startsWith("response :")) {
                System.out.println("logged: " + log.msg);
            }
        }
    }

    /**
     * The game's "switch account": backSDK clears the stored login and opens the login screen
     * again; the user logs in there (as a visitor), and Lua's login callback gets that login.
     */
    private void switchAccount(Cocos2dxLuaConsole lua) {
        step("backSDK(activity)");
        sdk.backSDK(host.top());
        host.settle();
        System.out.println("stored token: '" + UPreferences.getString(host.top(), "TOKEN") + "'");
        System.out.println("> tap item_login_img 1");
        AppStart.perform(host, lua, "tap item_login_img 1");
    }

    /**
     * The library's demo screen, MainActivity, started as a launcher starts an activity: it asks
     * for the index notice and logs the answer, and logs a shake of the device, which the device's
     * accelerometer reports to it until the screen closes.
     */
    private void demoScreen() {
        Context app = host.top().getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager device = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        device.addSensor(accelerometer);
        int logs = ShadowLog.getLogsForTag("LogUtils").size();
        step("startActivity(MAIN, LAUNCHER, MainActivity)");
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        logs = printLogged(logs);
        System.out.println("(the user tilts the device gently, about 1.1 g)");
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{4f, 9.8f, 1f}).build());
        logs = printLogged(logs);
        System.out.println("(the user shakes the device, about 3.3 g)");
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 9.8f, 5f}).build());
        printLogged(logs);
        System.out.println("(the user goes back)");
        host.pressBack();
        host.settle();
        System.out.println("listening to the accelerometer: " + !device.getListeners().isEmpty());
    }

    /**
     * Prints what the code logged after the first ones (but the application's lines on each screen's
     * lifecycle) and gives the number of lines logged now.
     */
    private static int printLogged(int from) {
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("LogUtils");
        for (ShadowLog.LogItem log : logged.subList(from, logged.size())) {
            if (!log.msg.startsWith("onActivity")) {
                System.out.println("logged: " + log.msg);
            }
        }
        return logged.size();
    }

    private static void step(String call) {
        System.out.println("== " + call);
    }
}
