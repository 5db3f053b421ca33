/*
 * Sends the SDK's requests to one backend and stores what comes back. Each request method takes
 * the shared parameters from CommonParams, adds its own fields, adds a checkParamToken from
 * SignUtils.sign, and posts the form through OkHttpUtils without waiting for the reply. A reply is
 * a JSON object whose string "code" must be "200" before its "data" is used. The parsed values go
 * into GlobalState, SdkConfig or preferences, or are handed to a listener. Five startup requests
 * (page type, notice, language, images and floating position) each set a static flag on success
 * and then call checkNetData, which broadcasts "finish" once all five are set. H5 page URLs come
 * back through one shared static callback, so every caller of getHtml5 uses the same slot.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.bean.NoticeBean;
import com.galriren.ingamelibrary.bean.RoleInfo;
import com.galriren.ingamelibrary.bean.ServerBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnCheckWordListener;
import com.galriren.ingamelibrary.listener.OnConfigListener;
import com.galriren.ingamelibrary.listener.OnServerInfoListener;
import com.galriren.ingamelibrary.listener.OnServerListener;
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

/**
 * 接口方法工具类
 */
public class NetUtil {

    /**
     * Readiness flags for checkNetData. getPageFinish is set by getPageType and getNoticeFinish by
     * either notice path (H5 or Java). getLanguageFinish is set by parseGameLanguage,
     * getImageFinish by getGameImages and getGameXYFinish by getGameXY. Each is set only on a "200"
     * response. A failed or rejected request leaves its flag false, and nothing here retries it,
     * so the broadcast waits until that method is called again.
     */
    private static boolean getPageFinish;
    /**
     * No code here resets these flags to false. Once all five are true, every later call to
     * checkNetData passes its test again, including one made when a startup request is repeated.
     */
    private static boolean getNoticeFinish;
    private static boolean getLanguageFinish;
    private static boolean getImageFinish;
    private static boolean getGameXYFinish;

    /**
     * One shared slot. getHtml5 reads it when the response arrives, not when the request is sent,
     * so the slot in place at that moment gets the reply.
     */
    private static onHtml5UrlCallback onHtml5UrlCallback;

    /**
     * getHtml5 passes the raw response body as the first argument of onResponse and passes its own
     * network failures to onError unchanged.
     */
    public interface onHtml5UrlCallback {
        void onResponse(String code, int id);

        void onError(Call call, Exception e, int id);
    }

    /**
     * Runs after each startup response that gets as far as its parse step, whether or not that
     * response set its flag. Because it is static synchronized, it shares the NetUtil.class lock
     * with parseNoticeData and parseBtnUrlData, so a flag check can't run while one of those
     * parsers is still running.
     */
    private static synchronized void checkNetData() {
        LogUtils.d("getPageFinish:" + getPageFinish + ",getNoticeFinish:" + getNoticeFinish +
                ",getLanguageFinish:" + getLanguageFinish + ",getImageFinish:" + getImageFinish +
                ",getGameXY:" + getGameXYFinish);
        // All five must hold. For example, if the language request fails while the other four
        // succeed, four flags are true, nothing is sent, and the gate stays closed until
        // getGameLanguage is called again and succeeds.
        if (getPageFinish && getNoticeFinish && getLanguageFinish && getImageFinish && getGameXYFinish) {
            Intent intent = new Intent();
            intent.setAction("com.galriren.ingamelibrary.getSdkReceiver");
            intent.putExtra("message", "finish");
            // Sent through the application object held by IngameSdkManager, so the broadcast needs
            // no Activity. Receivers registered for this action get the "message" extra as
            // "finish".
            IngameSdkManager.getInstance().getMyApplication().sendBroadcast(intent);
        }
    }

    /**
     * 获取按钮跳转地址（官网和twitter）
     */
    public static void getBtnUrl(final Context activity) {
        // The common parameters are fetched fresh for each request. Each method then adds its own
        // fields to that map before signing.
        Map<String, String> params = CommonParams.getCommonParams();
        // sign receives the map as it stands at this point, so any parameter put into it after
        // this line would be sent but not passed to sign. The same order is kept in every request
        // method below.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/index/getBtnUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged. The preferences keep whatever URLs an
                        // earlier successful call stored.
                        LogUtils.e("GET_BTN_URL e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_BTN_URL response :" + data);
                        // The body goes to the parser without an empty check. An empty body makes
                        // the JSONObject constructor throw, and parseBtnUrlData catches that and
                        // stores nothing.
                        parseBtnUrlData(data, activity);
                    }
                });
    }

    /**
     * 获取悬浮窗的位置
     */
    public static void getGameXY(final Context activity) {
        Map<String, String> params = CommonParams.getCommonParams();
        // The signature is added last, as in getBtnUrl, because no request fields are added here.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getGamexy")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged. checkNetData is not called from this
                        // path, so the floating position and its flag are unchanged.
                        LogUtils.e("GET_GAME_XY e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_GAME_XY response :" + data);
                        // An empty body is ignored entirely: no position, no flag and no call to
                        // checkNetData.
                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONObject dataJson = new JSONObject(data);
                                String code = StringUtils.tryGetString(dataJson, "code", "");
                                String message = StringUtils.tryGetString(dataJson, "msg", "");
                                if ("200".equals(code)) {
                                    // A reply without a "data" object throws here. The catch below
                                    // then logs through onError and returns without calling
                                    // checkNetData.
                                    JSONObject jsonObject = dataJson.getJSONObject("data");
                                    String xAxis = StringUtils.tryGetString(jsonObject, "x_axis", "");
                                    String yAxis = StringUtils.tryGetString(jsonObject, "y_axis", "");
                                    // Both axes must be present. If either is empty, the
                                    // GlobalState position keeps its earlier values, but
                                    // getGameXYFinish is still set below, so a missing position
                                    // does not hold back the startup broadcast.
                                    if (StringUtils.isNotEmpty(xAxis) && StringUtils.isNotEmpty(yAxis)) {
                                        // 百分比换算成屏幕坐标，并限制在屏幕内
                                        int x = (int) (DensityUtil.getScreenWidth(activity) * (Float.valueOf(xAxis) / 100f));
                                        // Works the same way on the height. For example, a height
                                        // of 1920 and a y_axis of "25" give 480.
                                        int y = (int) (DensityUtil.getScreenHeight(activity) * (Float.valueOf(yAxis) / 100f));
                                        LogUtils.d("GET_GAME_XY floatX:" + x + ",floatY:" + y);
                                        // A zero or negative result, for example from an x_axis of
                                        // "0", is moved to 1dp in pixels so the position never
                                        // sits exactly on the left edge.
                                        if (x <= 0) {
                                            x = DensityUtil.dip2px(activity, 1);
                                        }
                                        // Same lower bound for the top edge. A y_axis of "0" ends
                                        // up at dip2px(1), not 0.
                                        if (y <= 0) {
                                            y = DensityUtil.dip2px(activity, 1);
                                        }
                                        // Keeps at least 60dp plus 1dp between x and the right
                                        // edge. For example, if dip2px(60) returns 180 and
                                        // dip2px(1) returns 3 on a 1080-pixel-wide screen, an
                                        // x_axis of "100" gives 1080, which is clamped to 1080 −
                                        // 180 − 3 = 897. The test uses >=, so an x exactly at the
                                        // limit is also pulled in by 1dp.
                                        if (x >= DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 60)) {
                                            x = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 60) -
                                                    DensityUtil.dip2px(activity, 1);
                                        }
                                        // The same clamp on the bottom edge. With the same pixel
                                        // values on a 1920-pixel-high screen, a y_axis of "100"
                                        // gives 1920, which becomes 1737.
                                        if (y >= DensityUtil.getScreenHeight(activity) - DensityUtil.dip2px(activity, 60)) {
                                            y = DensityUtil.getScreenHeight(activity) - DensityUtil.dip2px(activity, 60) -
                                                    DensityUtil.dip2px(activity, 1);
                                        }
                                        // The clamped pixel position is stored with x in
                                        // GlobalState.floatLocationX and y in
                                        // GlobalState.floatLocationY.
                                        GlobalState.floatLocationX = x;
                                        GlobalState.floatLocationY = y;
                                        LogUtils.d("GET_GAME_XY floatLocationX:" + GlobalState.floatLocationX +
                                                ",floatLocationY:" + GlobalState.floatLocationY);
                                    }
                                    // Set inside the "200" branch whether or not a position was
                                    // stored, so an empty axis still counts as done for the
                                    // startup gate.
                                    getGameXYFinish = true;
                                } else {
                                    // A non-"200" code goes to this callback's own onError, which
                                    // only logs. getGameXYFinish stays false, but checkNetData below
                                    // still runs.
                                    onError(null, new Exception(), 0);
                                }
                                // Runs after both the success branch and the non-"200" branch, so
                                // the gate is rechecked even when this flag stayed false.
                                checkNetData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body ends here. The flag stays false, and unlike the
                                // non-"200" branch this path does not call checkNetData.
                                onError(null, new Exception(), 0);
                            }
                        }
                    }
                });
    }

    /**
     * 获取页面类型，并据此获取H5或JAVA公告
     */
    public static void getPageType(final OnConfigListener onConfigListener) {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getPagetype")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, getPageFinish stays false. The notice request is
                        // never started, so getNoticeFinish also stays false, and two of the five
                        // startup flags depend on this call.
                        LogUtils.e("GET_PAGE_TYPE e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_PAGE_TYPE response :" + data);
                        // No empty check here. An empty or non-JSON body throws in the constructor
                        // and is caught below, without calling checkNetData.
                        try {
                            JSONObject dataJson = new JSONObject(data);
                            String code = StringUtils.tryGetString(dataJson, "code", "");
                            if (code.equals("200")) {
                                // A missing "data" object throws before any GlobalState field or
                                // the notice request is touched.
                                JSONObject jsonObject = dataJson.getJSONObject("data");
                                String type = StringUtils.tryGetString(jsonObject, "type", "");
                                String isLuckGame = StringUtils.tryGetString(jsonObject, "isLuckGame", "");//是否开启抽卡游戏
                                String screenType = StringUtils.tryGetString(jsonObject, "screenType", "");
                                String showType = StringUtils.tryGetString(jsonObject, "showType", "");
                                // type "1" requests the H5 notice and any other non-empty value
                                // requests the Java notice. An empty type requests neither, so
                                // getNoticeFinish is never set and the finish broadcast cannot be
                                // sent.
                                if (!StringUtils.isEmpty(type)) {
                                    // The notice request is chained from here, so getNoticeFinish
                                    // can only be set after this reply has arrived and carried a
                                    // non-empty type.
                                    if (type.equals("1")) {//H5
                                        NetUtil.getH5Notice(onConfigListener);
                                    } else {//公告
                                        NetUtil.getJavaNotice(onConfigListener);
                                    }
                                    // pageType records which notice path was chosen. It is written
                                    // only when type is non-empty, so an empty type keeps the
                                    // earlier value.
                                    GlobalState.pageType = type;
                                }
                                // Each of these three settings overwrites GlobalState only when
                                // the reply carries a non-empty value. A missing key keeps the
                                // value from an earlier call or the initial value.
                                if (!StringUtils.isEmpty(showType)) {
                                    GlobalState.showType = showType;
                                }
                                if (!StringUtils.isEmpty(isLuckGame)) {
                                    GlobalState.isLuckGame = isLuckGame;
                                }
                                if (!StringUtils.isEmpty(screenType)) {
                                    GlobalState.screenType = screenType;
                                }
                                // Set for any "200" reply, even one with an empty type that
                                // started no notice request.
                                getPageFinish = true;
                            }
                            // Runs for "200" and non-"200" replies alike. A non-"200" reply leaves
                            // the flag false but still rechecks the gate.
                            checkNetData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取公告h5
     */
    public static void getH5Notice(final OnConfigListener onConfigListener) {
        // Replaces whatever callback was set before. If another caller sets its own callback
        // before this response arrives, the notice response goes there and getNoticeFinish stays
        // false.
        setOnHtml5UrlCallback(new onHtml5UrlCallback() {
            @Override
            public void onResponse(String data, int id) {
                // No empty check. An empty body throws in the constructor and is caught below,
                // leaving the notice flag false without calling checkNetData.
                try {
                    JSONObject dataJson = new JSONObject(data);
                    String code = StringUtils.tryGetString(dataJson, "code", "");
                    String message = StringUtils.tryGetString(dataJson, "msg", "");
                    // A non-"200" reply stores nothing and sets no flag, but checkNetData below
                    // still runs.
                    if (code.equals("200")) {
                        JSONObject jsonObject = dataJson.getJSONObject("data");
                        String gameSwitch = StringUtils.tryGetString(jsonObject, "game_switch", "");//总开关
                        String noticeSwitch = StringUtils.tryGetString(jsonObject, "notice_switch", "");
                        String noticeNum = StringUtils.tryGetString(jsonObject, "noticeNum", "");
                        String whetherToHide = StringUtils.tryGetString(jsonObject, "Whethertohide", "");
                        // onConfig runs before GlobalState.gameSwitch is assigned below, so a
                        // listener that reads GlobalState.gameSwitch inside onConfig sees the
                        // earlier value, not the one it was passed.
                        if (null != onConfigListener) {
                            onConfigListener.onConfig(gameSwitch);
                        }
                        // The "url" array is read only when notice_switch is "0", and it is
                        // required then. If it is missing, JSONException skips every assignment
                        // below and leaves getNoticeFinish false, even though onConfig has already
                        // run.
                        if (noticeSwitch.equals("0")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("url");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Appends to noticeUrls without clearing it, so a second successful
                                // call adds the same URLs again.
                                GlobalState.noticeUrls.add(jsonArray.getString(i));
                            }
                        }
                        // These three are written only after the URL loop has finished without
                        // throwing. A failure in the loop therefore leaves the earlier switch
                        // values in place.
                        GlobalState.gameSwitch = gameSwitch;
                        GlobalState.noticeSwitch = noticeSwitch;
                        GlobalState.noticeNum = noticeNum;
                        // The hide setting goes to SdkConfig, not GlobalState, just as in the Java
                        // notice path, so both notice paths update the same field.
                        SdkConfig.Whethertohide = whetherToHide;
                        getNoticeFinish = true;

                    }
                    // Reached for any reply that parsed as JSON, including non-"200" ones. A reply
                    // that threw does not reach it.
                    checkNetData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures from getHtml5 arrive here and are dropped. getNoticeFinish stays
            // false, checkNetData is not called, and the startup broadcast waits until getH5Notice
            // is called again.
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        // The request is sent only after the callback has been stored above, so the reply finds
        // this callback in the shared slot unless it is replaced in the meantime.
        getHtml5("7");
    }

    /**
     * 获取H5页面地址，结果交给onHtml5UrlCallback
     */
    public static void getHtml5(final String htmlId) {
        Map<String, String> params = CommonParams.getCommonParams();
        // htmlId selects which page the backend returns. It is put in before serverId and before
        // the signature.
        params.put("htmlId", htmlId);
        // The stored server id is added only when it is non-empty, so before a server has been
        // saved the request carries no serverId field at all. Preferences are read twice, once to
        // test and once to copy.
        if (!StringUtils.isEmpty(UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""));
        }
        // Signed after htmlId and the optional serverId, so both are in the map passed to sign.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getHtmlUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("GET_HTML_URL e :" + e.toString());
                        // With no callback in the slot, a failure is only logged and nobody is
                        // told of it.
                        if (null != onHtml5UrlCallback) {
                            onHtml5UrlCallback.onError(call, e, id);
                        }
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_HTML_URL response :" + data);
                        // With no callback in the slot, the URL reply is logged and then dropped.
                        if (null != onHtml5UrlCallback) {
                            onHtml5UrlCallback.onResponse(data, id);
                        }
                    }
                });

    }

    /**
     * 获取JAVA公告
     */
    private static void getJavaNotice(final OnConfigListener onConfigListener) {
        Map<String, String> params = CommonParams.getCommonParams();
        // Same optional serverId as in getHtml5. The backend gets the saved server only once one
        // is stored.
        if (!StringUtils.isEmpty(UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""));
        }
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getIndexNotice")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged. getNoticeFinish stays false and checkNetData
                        // is not called.
                        LogUtils.e("GET_INDEX_NOTICE e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_INDEX_NOTICE response :" + data);
                        // An empty body skips parsing entirely, so getNoticeFinish stays false.
                        if (!StringUtils.isEmpty(data)) {
                            // The parser is static synchronized, so it runs under the same lock as
                            // checkNetData, which it calls at the end.
                            parseNoticeData(data, onConfigListener);
                        }
                    }
                });
    }

    /**
     * 获取多语言文案
     */
    public static void getGameLanguage() {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getGameLanguage")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged. getLanguageFinish stays false, so the startup
                        // broadcast waits for a later successful call.
                        LogUtils.e("GET_GAME_LANGUAGE e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_GAME_LANGUAGE response :" + data);
                        // Passed on without an empty check. An empty body throws inside
                        // parseGameLanguage and is caught there, leaving the flag unset.
                        parseGameLanguage(data);
                    }
                });
    }

    /**
     * 获取界面图片以及字体颜色
     */
    public static void getGameImages() {
        LogUtils.d("getGameImages 获取图片");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getGameImages")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged. GlobalState.sdkInfo keeps its earlier object
                        // and getImageFinish stays false.
                        LogUtils.e("GET_GAME_IMAGES e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_GAME_IMAGES response :" + data);
                        // An empty body is ignored: no image data, no flag and no call to
                        // checkNetData.
                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONObject dataJson = new JSONObject(data);
                                String code = StringUtils.tryGetString(dataJson, "code", "");
                                // A non-"200" reply skips straight to checkNetData with the flag
                                // still false.
                                if ("200".equals(code)) {
                                    // RoleInfo is used here as a container for image URLs and font
                                    // colours.
                                    RoleInfo roleInfo = new RoleInfo();
                                    // A missing "data" object throws here. None of the fields
                                    // below are read, and the catch returns without calling
                                    // checkNetData.
                                    JSONObject jsonObject = dataJson.getJSONObject("data");
                                    // Each image URL is the fixed host prefix plus
                                    // StringUtils.subUrl of one field. A missing field is read as
                                    // an empty string but still gets the prefix, so none of the
                                    // stored URLs is empty.
                                    String img_balance = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img1", ""));
                                    String img_account = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img2", ""));
                                    String img_password = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img3", ""));
                                    String img_login_button = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img4", ""));
                                    String img_register_button = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img5", ""));
                                    String img_check_box = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img6", ""));
                                    String img_binding = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img7", ""));
                                    String img_chang_psw = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img8", ""));
                                    String img_verification_code = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img9", ""));
                                    String img_invitation_code = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img10", ""));
                                    String img_custom_button = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img11", ""));
                                    String img_tourist_button = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img12", ""));
                                    String img_zhanghao = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img13", ""));
                                    String img_bg = "https://portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "img14", ""));

                                    // Font colours are stored as the raw strings from the reply. A
                                    // missing key becomes an empty string with no default colour.
                                    String fontcolor1 = StringUtils.tryGetString(jsonObject, "fontcolor1", "");
                                    String fontcolor2 = StringUtils.tryGetString(jsonObject, "fontcolor2", "");
                                    String fontcolor3 = StringUtils.tryGetString(jsonObject, "fontcolor3", "");
                                    String fontcolor4 = StringUtils.tryGetString(jsonObject, "fontcolor4", "");
                                    String fontcolor5 = StringUtils.tryGetString(jsonObject, "fontcolor5", "");
                                    String fontcolor6 = StringUtils.tryGetString(jsonObject, "fontcolor6", "");
                                    String fontcolor7 = StringUtils.tryGetString(jsonObject, "fontcolor7", "");
                                    String fontcolor8 = StringUtils.tryGetString(jsonObject, "fontcolor8", "");
                                    roleInfo.setBalanceImgUrl(img_balance);
                                    roleInfo.setAccountImgUrl(img_account);
                                    roleInfo.setPasswordImgUrl(img_password);
                                    roleInfo.setLoginButtonImgUrl(img_login_button);
                                    roleInfo.setRegisterButtonImgUrl(img_register_button);
                                    roleInfo.setCheckBoxImgUrl(img_check_box);
                                    roleInfo.setBindingImgUrl(img_binding);
                                    roleInfo.setChangePswImgUrl(img_chang_psw);
                                    roleInfo.setVerificationCodeImgUrl(img_verification_code);
                                    roleInfo.setInvitationCodeImgUrl(img_invitation_code);
                                    roleInfo.setCustomButtonImgUrl(img_custom_button);
                                    roleInfo.setTouristButtonImgUrl(img_tourist_button);
                                    roleInfo.setZhanghaoImgUrl(img_zhanghao);
                                    roleInfo.setRootBgUrl(img_bg);
                                    roleInfo.setTextColor(fontcolor1);
                                    roleInfo.setButtonTextColor(fontcolor2);
                                    roleInfo.setTabTextColor(fontcolor3);
                                    roleInfo.setContentTextColor(fontcolor4);
                                    roleInfo.setTitleTextColor(fontcolor5);
                                    roleInfo.setNoticeTitleTextColor(fontcolor6);
                                    roleInfo.setCloseTextColor(fontcolor7);
                                    roleInfo.setTitleLineColor(fontcolor8);
                                    // A fresh object replaces the old one. Code that kept a
                                    // reference to the earlier object keeps the earlier URLs and
                                    // colours.
                                    GlobalState.sdkInfo = roleInfo;
                                    // Set only after every field has been read and sdkInfo
                                    // assigned, so the flag never marks a half-filled object.
                                    getImageFinish = true;
                                }
                                // Runs for "200" and non-"200" replies. Parse failures skip it.
                                checkNetData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 使用token重新登录
     */
    public static void hideLogin(String token) {
        Map<String, String> params = CommonParams.getCommonParams();
        // Only the token is added, and it goes in before the signature is computed.
        params.put("token", token);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/Login/reLogin")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both outcomes are only logged. The reply is not parsed, and no state or
                        // listener is updated.
                        LogUtils.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("response :" + data);
                    }
                });

    }

    /**
     * 获取服务器信息
     */
    public static void getServer(final OnServerListener onServerListener) {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/Sdk/getServerInfo")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure reaches the listener as getServerFail, so the caller
                        // hears of it even though nothing is stored.
                        LogUtils.e("GET_SERVER_INFO e :" + e.toString());
                        if (null != onServerListener) {
                            onServerListener.getServerFail();
                        }
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_SERVER_INFO response :" + data);
                        // Every path below calls exactly one of getServerSuccess or getServerFail
                        // when a listener is given. An empty body takes the else branch and fails.
                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONObject dataJson = new JSONObject(data);
                                String code = StringUtils.tryGetString(dataJson, "code", "");
                                // A non-"200" code counts as a failure, whatever the message says.
                                if (code.equals("200")) {
                                    List<ServerBean> serverList = new ArrayList<>();
                                    // "data" must be an array. An object or a missing key throws,
                                    // and the catch reports getServerFail.
                                    JSONArray jsonArray = dataJson.getJSONArray("data");
                                    // An empty array skips the loop and passes an empty list to
                                    // getServerSuccess, not getServerFail.
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ServerBean serverBean = new ServerBean();
                                            // An element that is not an object throws. The list
                                            // built so far is dropped and the listener gets
                                            // getServerFail.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Each field defaults to an empty string, so a server
                                            // entry with missing keys is still added to the list.
                                            String serverId = StringUtils.tryGetString(jsonObject, "serverid", "");
                                            String testServer = StringUtils.tryGetString(jsonObject, "testserver", "");
                                            String status = StringUtils.tryGetString(jsonObject, "status", "");
                                            String openTime = StringUtils.tryGetString(jsonObject, "opentime", "");
                                            String updateServer = StringUtils.tryGetString(jsonObject, "updateserver", "");
                                            String serverName = StringUtils.tryGetString(jsonObject, "servername", "");
                                            serverBean.setServerId(serverId);
                                            serverBean.setTestServer(testServer);
                                            serverBean.setUpdateServer(updateServer);
                                            serverBean.setStatus(status);
                                            serverBean.setOpentime(openTime);
                                            serverBean.setServerName(serverName);
                                            serverList.add(serverBean);
                                        }
                                    }
                                    if (null != onServerListener) {
                                        // The list is handed over only once every element has
                                        // parsed, so the listener never gets a partial list.
                                        onServerListener.getServerSuccess(serverList);
                                    }
                                } else {
                                    if (null != onServerListener) {
                                        onServerListener.getServerFail();
                                    }
                                }
                            } catch (JSONException e) {
                                if (null != onServerListener) {
                                    onServerListener.getServerFail();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (null != onServerListener) {
                                onServerListener.getServerFail();
                            }
                        }
                    }
                });
    }

    /**
     * 公告数据解析
     */
    static synchronized void parseNoticeData(String data, OnConfigListener onConfigListener) {
        // Static synchronized, so it runs under the same lock as checkNetData and parseBtnUrlData.
        try {
            JSONObject dataJson = new JSONObject(data);
            String code = StringUtils.tryGetString(dataJson, "code", "");
            String message = StringUtils.tryGetString(dataJson, "msg", "");
            // A non-"200" reply stores nothing and sets no flag, but checkNetData below still
            // runs.
            if (code.equals("200")) {
                JSONObject jsonObject = dataJson.getJSONObject("data");
                String gameSwitch = StringUtils.tryGetString(jsonObject, "game_switch", "");
                String whetherToHide = StringUtils.tryGetString(jsonObject, "Whethertohide", "");
                String noticeSwitch = StringUtils.tryGetString(jsonObject, "notice_switch", "");
                String noticeCloseSwitch = StringUtils.tryGetString(jsonObject, "notice_close_switch", "");
                String twitterSwitch = StringUtils.tryGetString(jsonObject, "twitterSwitch", "");//twitter开关
                String contactSwitch = StringUtils.tryGetString(jsonObject, "contactSwitch", "");
                String testUserSwitch = StringUtils.tryGetString(jsonObject, "testUserSwitch", "");
                // The "notice" array is required. Without it the parser throws before any notice,
                // onConfig call or switch is handled, and checkNetData is skipped.
                JSONArray jsonArray = jsonObject.getJSONArray("notice");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NoticeBean noticeBean = new NoticeBean();
                    JSONObject jsonMessage = jsonArray.getJSONObject(i);
                    // notice_title and notice_content are required. A missing one throws and skips
                    // the rest, but notices already added earlier in this loop stay in GlobalState.notices.
                    String noticeTitle = jsonMessage.getString("notice_title");
                    String noticeContent = jsonMessage.getString("notice_content");
                    noticeBean.setNoticeTitle(noticeTitle);
                    noticeBean.setNoticeContent(noticeContent);
                    // Appends to GlobalState.notices without clearing it, so parsing a second
                    // response adds its notices after the earlier ones.
                    GlobalState.notices.add(noticeBean);
                }
                // onConfig runs before the GlobalState fields below are assigned, so inside the
                // listener GlobalState still holds the previous switch values.
                if (null != onConfigListener) {
                    onConfigListener.onConfig(gameSwitch);
                }
                GlobalState.gameSwitch = gameSwitch;
                // The JSON keys differ from the field names: notice_close_switch goes to
                // noticeBackSwitch, and further down contactSwitch goes to serviceSwitch.
                GlobalState.noticeBackSwitch = noticeCloseSwitch;
                GlobalState.noticeSwitch = noticeSwitch;
                SdkConfig.Whethertohide = whetherToHide;
                GlobalState.twitterSwitch = twitterSwitch;
                GlobalState.serviceSwitch = contactSwitch;
                GlobalState.testUserSwitch = testUserSwitch;
                // Set only when the notice list and every switch have been stored. A thrown
                // exception anywhere above leaves it false.
                getNoticeFinish = true;
            }
            // Called for parsed "200" and non-"200" replies. Exceptions skip it.
            checkNetData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮解析
     */
    static synchronized void parseBtnUrlData(String data, final Context activity) {
        // This parser does not touch any startup flag or call checkNetData, so the button URLs
        // have no effect on the "finish" broadcast.
        try {
            JSONObject dataJson = new JSONObject(data);
            String code = StringUtils.tryGetString(dataJson, "code", "");
            String message = StringUtils.tryGetString(dataJson, "msg", "");
            // A non-"200" reply leaves both stored URLs untouched.
            if (code.equals("200")) {
                JSONObject jsonObject = dataJson.getJSONObject("data");
                String indexBtnUrl = StringUtils.tryGetString(jsonObject, "indexbtnurl", "");
                String twitterBtnUrl = StringUtils.tryGetString(jsonObject, "twitterbtnurl", "");
                LogUtils.d("indexbtnurl:" + indexBtnUrl + ", twitterbtnurl：" + twitterBtnUrl);
                // A missing key is written as an empty string, so a "200" reply without button
                // URLs clears URLs stored earlier.
                UPreferences.putString(activity, "INGAME_URL", indexBtnUrl);
                // Both URLs go to preferences through the Context passed in, not to GlobalState,
                // so they stay stored after the current session ends.
                UPreferences.putString(activity, "TWITTER_URL", twitterBtnUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 语言解析
     */
    private static void parseGameLanguage(String data) {
        // Unlike the other two parsers this one is not synchronized. It is called only from the
        // getGameLanguage callback.
        try {
            JSONObject dataJson = new JSONObject(data);
            String code = StringUtils.tryGetString(dataJson, "code", "");
            String message = StringUtils.tryGetString(dataJson, "msg", "");
            // A non-"200" reply stores nothing and sets no flag, but checkNetData below still
            // runs.
            if (code.equals("200")) {
                JSONObject jsonObject = dataJson.getJSONObject("data");
                if (jsonObject != null) {
                    // The "language" object is required. If it is missing, the parser throws
                    // before an AppInfo is built, and the flag and checkNetData are skipped.
                    JSONObject langObject = jsonObject.getJSONObject("language");
                    LogUtils.d("language :" + langObject.toString());
                    // Every string below is read with an empty default, so a key missing from the
                    // reply leaves that text empty rather than failing the whole parse.
                    AppInfo app = new AppInfo();
                    // The JSON keys are copied as they stand, including their spelling. Renaming a
                    // key here without renaming it on the backend silently yields an empty string.
                    app.setLoginPage(StringUtils.tryGetString(langObject, "loginPage", ""));
                    app.setId(StringUtils.tryGetString(langObject, "ID", ""));
                    app.setSuremessage(StringUtils.tryGetString(langObject, "suremessage", ""));
                    app.setPassWord(StringUtils.tryGetString(langObject, "passWord", ""));
                    app.setRegister(StringUtils.tryGetString(langObject, "register", ""));
                    app.setForgetPassword(StringUtils.tryGetString(langObject, "forgetPassword", ""));
                    app.setLoginIn(StringUtils.tryGetString(langObject, "loginIn", ""));
                    app.setUserAgreement(StringUtils.tryGetString(langObject, "userAgreement", ""));
                    app.setOtherLoginType(StringUtils.tryGetString(langObject, "otherLoginType", ""));
                    app.setAnnouncement(StringUtils.tryGetString(langObject, "announcement", ""));
                    app.setClose(StringUtils.tryGetString(langObject, "close", ""));
                    app.setSuerPassword(StringUtils.tryGetString(langObject, "suerPassword", ""));
                    app.setEmail(StringUtils.tryGetString(langObject, "email", ""));
                    app.setPhone(StringUtils.tryGetString(langObject, "phone", ""));
                    app.setEmailAndphone(StringUtils.tryGetString(langObject, "emailAndphone", ""));
                    app.setChangePassword(StringUtils.tryGetString(langObject, "changePassword", ""));
                    app.setClickchange(StringUtils.tryGetString(langObject, "clickchange", ""));
                    app.setSendMessage(StringUtils.tryGetString(langObject, "sendMessage", ""));
                    app.setNewPassw(StringUtils.tryGetString(langObject, "newPassw", ""));
                    app.setSureChange(StringUtils.tryGetString(langObject, "sureChange", ""));
                    app.setSureBind(StringUtils.tryGetString(langObject, "sureBind", ""));
                    app.setSure(StringUtils.tryGetString(langObject, "sure", ""));
                    app.setMoney(StringUtils.tryGetString(langObject, "money", ""));
                    app.setTopUp(StringUtils.tryGetString(langObject, "topUp", ""));
                    app.setServer(StringUtils.tryGetString(langObject, "server", ""));
                    app.setTwitter(StringUtils.tryGetString(langObject, "twitter", ""));
                    app.setHomePage(StringUtils.tryGetString(langObject, "homePage", ""));
                    app.setUnshare(StringUtils.tryGetString(langObject, "unshare", ""));
                    app.setShare(StringUtils.tryGetString(langObject, "share", ""));
                    app.setHelpCenter(StringUtils.tryGetString(langObject, "helpCenter", ""));
                    app.setExit(StringUtils.tryGetString(langObject, "exit", ""));
                    app.setClosePage(StringUtils.tryGetString(langObject, "closePage", ""));
                    app.setChangeQuestion(StringUtils.tryGetString(langObject, "changeQuestion", ""));
                    app.setPhoneNumber(StringUtils.tryGetString(langObject, "phoneNumber", ""));
                    app.setEmailNumber(StringUtils.tryGetString(langObject, "emailNumber", ""));
                    app.setSumbit(StringUtils.tryGetString(langObject, "sumbit", ""));
                    app.setHistoryLog(StringUtils.tryGetString(langObject, "historyLog", ""));
                    app.setPleaseRead(StringUtils.tryGetString(langObject, "pleaseRead", ""));
                    app.setPleaseReadPay(StringUtils.tryGetString(langObject, "pleaseReadPay", ""));
                    app.setSureTopUp(StringUtils.tryGetString(langObject, "sureTopUp", ""));
                    app.setUserIocn(StringUtils.tryGetString(langObject, "userIocn", ""));
                    app.setUsernickName(StringUtils.tryGetString(langObject, "usernickName", ""));
                    app.setUserSureName(StringUtils.tryGetString(langObject, "userSureName", ""));
                    app.setCarId(StringUtils.tryGetString(langObject, "carId", ""));
                    app.setBrithday(StringUtils.tryGetString(langObject, "brithday", ""));
                    app.setModifieddata(StringUtils.tryGetString(langObject, "modifieddata", ""));
                    app.setBindingaccount(StringUtils.tryGetString(langObject, "bindingaccount", ""));
                    app.setAgreement(StringUtils.tryGetString(langObject, "agreement", ""));
                    app.setBindingphone(StringUtils.tryGetString(langObject, "bindingphone", ""));
                    app.setOpenidBinding(StringUtils.tryGetString(langObject, "openidBinding", ""));
                    app.setIngameBinding(StringUtils.tryGetString(langObject, "ingameBinding", ""));
                    app.setBindingTyPe(StringUtils.tryGetString(langObject, "bindingTyPe", ""));
                    app.setPleasechoose(StringUtils.tryGetString(langObject, "pleasechoose", ""));
                    app.setTips1(StringUtils.tryGetString(langObject, "tips1", ""));
                    app.setTips2(StringUtils.tryGetString(langObject, "tips2", ""));
                    app.setTips3(StringUtils.tryGetString(langObject, "tips3", ""));
                    app.setTips4(StringUtils.tryGetString(langObject, "tips4", ""));
                    app.setTips5(StringUtils.tryGetString(langObject, "tips5", ""));
                    app.setTips6(StringUtils.tryGetString(langObject, "tips6", ""));
                    app.setTips7(StringUtils.tryGetString(langObject, "tips7", ""));
                    app.setTips8(StringUtils.tryGetString(langObject, "tips8", ""));
                    app.setTips9(StringUtils.tryGetString(langObject, "tips9", ""));
                    app.setTips10(StringUtils.tryGetString(langObject, "tips10", ""));
                    app.setTips11(StringUtils.tryGetString(langObject, "tips11", ""));
                    app.setTips12(StringUtils.tryGetString(langObject, "tips12", ""));
                    app.setTips13(StringUtils.tryGetString(langObject, "tips13", ""));
                    app.setTips14(StringUtils.tryGetString(langObject, "tips14", ""));
                    app.setTips15(StringUtils.tryGetString(langObject, "tips15", ""));
                    app.setTips16(StringUtils.tryGetString(langObject, "tips16", ""));
                    app.setTips17(StringUtils.tryGetString(langObject, "tips17", ""));
                    app.setTips18(StringUtils.tryGetString(langObject, "tips18", ""));
                    app.setTips19(StringUtils.tryGetString(langObject, "tips19", ""));
                    app.setTips20(StringUtils.tryGetString(langObject, "tips20", ""));
                    app.setTips21(StringUtils.tryGetString(langObject, "tips21", ""));
                    app.setTips22(StringUtils.tryGetString(langObject, "tips22", ""));
                    app.setTips23(StringUtils.tryGetString(langObject, "tips23", ""));
                    app.setTips24(StringUtils.tryGetString(langObject, "tips24", ""));
                    app.setTips25(StringUtils.tryGetString(langObject, "tips25", ""));
                    app.setTips26(StringUtils.tryGetString(langObject, "tips26", ""));
                    app.setTips27(StringUtils.tryGetString(langObject, "tips27", ""));
                    app.setTips28(StringUtils.tryGetString(langObject, "tips28", ""));
                    app.setTips29(StringUtils.tryGetString(langObject, "tips29", ""));
                    app.setTips30(StringUtils.tryGetString(langObject, "tips30", ""));
                    app.setTips31(StringUtils.tryGetString(langObject, "tips31", ""));
                    app.setTips32(StringUtils.tryGetString(langObject, "tips32", ""));
                    app.setTips33(StringUtils.tryGetString(langObject, "tips33", ""));
                    app.setTips34(StringUtils.tryGetString(langObject, "tips34", ""));
                    app.setTips35(StringUtils.tryGetString(langObject, "tips35", ""));
                    app.setTips36(StringUtils.tryGetString(langObject, "tips36", ""));
                    app.setTips37(StringUtils.tryGetString(langObject, "tips37", ""));
                    app.setTips38(StringUtils.tryGetString(langObject, "tips38", ""));
                    app.setTips39(StringUtils.tryGetString(langObject, "tips39", ""));
                    app.setTips40(StringUtils.tryGetString(langObject, "tips40", ""));
                    app.setTips41(StringUtils.tryGetString(langObject, "tips41", ""));
                    app.setTips42(StringUtils.tryGetString(langObject, "tips42", ""));
                    app.setTips43(StringUtils.tryGetString(langObject, "tips43", ""));
                    app.setTips44(StringUtils.tryGetString(langObject, "tips44", ""));
                    app.setTips45(StringUtils.tryGetString(langObject, "tips45", ""));
                    app.setTips46(StringUtils.tryGetString(langObject, "tips46", ""));
                    app.setTips47(StringUtils.tryGetString(langObject, "tips47", ""));
                    app.setTips48(StringUtils.tryGetString(langObject, "tips48", ""));
                    app.setTips49(StringUtils.tryGetString(langObject, "tips49", ""));
                    app.setTips50(StringUtils.tryGetString(langObject, "tips50", ""));
                    app.setTips51(StringUtils.tryGetString(langObject, "tips51", ""));
                    app.setTips52(StringUtils.tryGetString(langObject, "tips52", ""));
                    app.setTips53(StringUtils.tryGetString(langObject, "tips53", ""));
                    app.setTips54(StringUtils.tryGetString(langObject, "tips54", ""));
                    app.setTips55(StringUtils.tryGetString(langObject, "tips55", ""));
                    app.setTips56(StringUtils.tryGetString(langObject, "tips56", ""));
                    // The keys from here on mix case and spacing ("Reward", "htmlId is empty").
                    // Each must match the backend key exactly, spaces included.
                    app.setReward(StringUtils.tryGetString(langObject, "Reward", ""));
                    app.setClickBindNew(StringUtils.tryGetString(langObject, "clickBindNew", ""));
                    app.setClickBindOld(StringUtils.tryGetString(langObject, "clickBindOld", ""));
                    app.setPersonaldetails(StringUtils.tryGetString(langObject, "personaldetails", ""));

                    app.setNewNotice(StringUtils.tryGetString(langObject, "newNotice", ""));
                    app.setNewsNotice(StringUtils.tryGetString(langObject, "newsNotice", ""));
                    app.setEventNotice(StringUtils.tryGetString(langObject, "eventNotice", ""));
                    app.setUpdateNotice(StringUtils.tryGetString(langObject, "updateNotice", ""));
                    app.setMainteNotice(StringUtils.tryGetString(langObject, "mainteNotice", ""));
                    app.setQuestionDetail(StringUtils.tryGetString(langObject, "questionDetail", ""));
                    app.setQuestionList(StringUtils.tryGetString(langObject, "questionList", ""));
                    app.setReply(StringUtils.tryGetString(langObject, "reply", ""));
                    app.setSuccess(StringUtils.tryGetString(langObject, "success", ""));
                    app.setChouseServerList(StringUtils.tryGetString(langObject, "chouseServerList", ""));
                    app.setChouseQuesitionType(StringUtils.tryGetString(langObject, "chouseQuesitionType", ""));

                    app.setUpType(StringUtils.tryGetString(langObject, "upType", ""));
                    app.setPhoneandlibaryType(StringUtils.tryGetString(langObject, "phoneandlibaryType", ""));
                    app.setCamera(StringUtils.tryGetString(langObject, "camera", ""));
                    app.setReturnquestion(StringUtils.tryGetString(langObject, "returnquestion", ""));
                    app.setWhethertohide(StringUtils.tryGetString(langObject, "Whethertohide", ""));

                    app.setHide(StringUtils.tryGetString(langObject, "hide", ""));
                    app.setCancel(StringUtils.tryGetString(langObject, "cancel", ""));
                    // Keys containing spaces are literal JSON property names. They are not split
                    // or normalised before lookup.
                    app.setHtmlIdIsEmpty(StringUtils.tryGetString(langObject, "htmlId is empty", ""));
                    app.setGameIdIsEmpty(StringUtils.tryGetString(langObject, "gameId is empty", ""));
                    app.setPleaseChooseAgreement(StringUtils.tryGetString(langObject, "please choose agreement", ""));
                    app.setServiceqIsError(StringUtils.tryGetString(langObject, "serviceq is error", ""));
                    app.setServicecIsError(StringUtils.tryGetString(langObject, "servicec is error", ""));
                    app.setEmailIsError(StringUtils.tryGetString(langObject, "email is error", ""));

                    app.setEmailIsEmpty(StringUtils.tryGetString(langObject, "email is empty", ""));
                    app.setPhoneIsError(StringUtils.tryGetString(langObject, "phone is error", ""));
                    app.setQExplainIsEmpty(StringUtils.tryGetString(langObject, "q_explain is empty", ""));
                    app.setQExplainIsLong(StringUtils.tryGetString(langObject, "q_explain is long", ""));
                    app.setIngamePasswordIsError(StringUtils.tryGetString(langObject, "ingamePassword is error", ""));
                    app.setIngameUsernameIsEmpty(StringUtils.tryGetString(langObject, "ingameUsername is empty", ""));
                    app.setIngamePasswordIsEmpty(StringUtils.tryGetString(langObject, "ingamePassword is empty", ""));
                    app.setIngameUsernameNotExist(StringUtils.tryGetString(langObject, "ingameUsername not exist", ""));

                    app.setConfirmPasswordIsEmpty(StringUtils.tryGetString(langObject, "confirmPassword is empty", ""));
                    app.setIngameUsernameIsError(StringUtils.tryGetString(langObject, "ingameUsername is error", ""));
                    app.setIngamePasswordIsIncorrectlyFormatted(StringUtils.tryGetString(langObject, "ingamePassword is incorrectly formatted", ""));
                    app.setConfirmPasswordIsError(StringUtils.tryGetString(langObject, "confirmPassword is error", ""));

                    app.setEmailIsExist(StringUtils.tryGetString(langObject, "email is exist", ""));
                    app.setPhoneIsExist(StringUtils.tryGetString(langObject, "phone is exist", ""));
                    app.setIngameUsernameIsIncorrectlyFormatted(StringUtils.tryGetString(langObject, "ingameUsername is incorrectly formatted", ""));
                    app.setUsernameIsBind(StringUtils.tryGetString(langObject, "username is bind", ""));

                    app.setTypeIsEmpty(StringUtils.tryGetString(langObject, "type is empty", ""));
                    app.setCodeIsEmpty(StringUtils.tryGetString(langObject, "code is empty", ""));
                    app.setCodeIsError(StringUtils.tryGetString(langObject, "code is error", ""));
                    app.setCodeOutOfDate(StringUtils.tryGetString(langObject, "code out of date", ""));

                    app.setNicknameLength3To30(StringUtils.tryGetString(langObject, "nickname length 3-30", ""));
                    app.setIdcodeIsError(StringUtils.tryGetString(langObject, "idcode is error", ""));
                    app.setIdcodeIsExist(StringUtils.tryGetString(langObject, "idcode is exist", ""));
                    app.setFaq(StringUtils.tryGetString(langObject, "faq", ""));

                    app.setHiddenFloatingWindow(StringUtils.tryGetString(langObject, "Hidden floating window", ""));
                    app.setLoginSuccess(StringUtils.tryGetString(langObject, "login success", ""));
                    app.setRegisterSuccess(StringUtils.tryGetString(langObject, "register success", ""));
                    app.setSubmitSuccess(StringUtils.tryGetString(langObject, "submit success", ""));

                    app.setMultipleChoice(StringUtils.tryGetString(langObject, "Multiple Choice", ""));
                    app.setCheckbox(StringUtils.tryGetString(langObject, "checkbox", ""));
                    app.setQuestionsAndAnswers(StringUtils.tryGetString(langObject, "questions and answers", ""));
                    app.setPleaseSelectTheAmount(StringUtils.tryGetString(langObject, "Please select the amount", ""));
                    app.setQuestionnaire(StringUtils.tryGetString(langObject, "questionnaire", ""));

                    app.setActivationCodeExchange(StringUtils.tryGetString(langObject, "Activation code exchange", ""));
                    app.setActivationCode(StringUtils.tryGetString(langObject, "Activation code", ""));
                    app.setSubmitted(StringUtils.tryGetString(langObject, "submitted", ""));

                    app.setPhoneIsEmpty(StringUtils.tryGetString(langObject, "phone is empty", ""));
                    app.setUpdateSuccess(StringUtils.tryGetString(langObject, "update success", ""));
                    app.setGameCheckError(StringUtils.tryGetString(langObject, "game check error", ""));
                    app.setCamerPawer(StringUtils.tryGetString(langObject, "camerPawer", ""));
                    app.setPhotosPawer(StringUtils.tryGetString(langObject, "photosPawer", ""));
                    app.setThisFeature(StringUtils.tryGetString(langObject, "This feature", ""));
                    app.setImage(StringUtils.tryGetString(langObject, "image", ""));

                    app.setPleaseAnswerQuestion(StringUtils.tryGetString(langObject, "Please_answer_question", ""));
                    app.setAnswerQuestionLimit(StringUtils.tryGetString(langObject, "answer_question_limit", ""));

                    app.setSendmessage(StringUtils.tryGetString(langObject, "sendmessage", ""));
                    app.setQuestsendmessage(StringUtils.tryGetString(langObject, "questsendmessage", ""));
                    app.setAuthorization(StringUtils.tryGetString(langObject, "authorization", ""));
                    app.setHaveread1(StringUtils.tryGetString(langObject, "haveread1", ""));
                    app.setHaveread2(StringUtils.tryGetString(langObject, "haveread2", ""));
                    app.setHaveread3(StringUtils.tryGetString(langObject, "haveread3", ""));
                    app.setPrivacypolicy(StringUtils.tryGetString(langObject, "privacypolicy", ""));
                    app.setRechargeagreement(StringUtils.tryGetString(langObject, "rechargeagreement", ""));

                    app.setIsBinding(StringUtils.tryGetString(langObject, "Is binding", ""));
                    app.setRechargeError(StringUtils.tryGetString(langObject, "recharge error", ""));


                    // Both GlobalState fields are set to the same AppInfo object, so a change made
                    // through either one is seen through the other.
                    GlobalState.loginInfo = GlobalState.appInfo = app;

                }
                // Set for any "200" reply whose language object parsed, even if every text in it
                // was empty.
                getLanguageFinish = true;
            }
            // Runs for parsed "200" and non-"200" replies. Exceptions skip it.
            checkNetData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏开始
     */
    public static void gameStart(String uid, String serverID) {
        Map<String, String> params = CommonParams.getCommonParams();
        // The user and server ids are put in before the signature so both are passed to sign.
        params.put("userId", uid);
        params.put("serverId", serverID);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/login/gameStart")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both outcomes are only logged. The reply is neither parsed nor passed
                        // on.
                        LogUtils.e("GAME_START e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GAME_START response :" + data);
                    }
                });
    }

    /**
     * Reports one share event. All six values are sent as given, with no check for null or empty,
     * and the reply is only logged.
     */
    public static void recordShare(String uid, String serverId, String shareId, String content, String award, String status) {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", uid);
        params.put("serverId", serverId);
        params.put("shareId", shareId);
        params.put("shareContent", content);
        params.put("shareAward", award);
        params.put("shareStatus", status);
        // Signed after all six share fields, so each of them is in the map passed to sign.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/userShareLog")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("USER_SHARE_LOG e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("USER_SHARE_LOG response :" + data);
                    }
                });
    }


    /**
     * Sends text to the backend check and reports through the listener. checkSuccess gets the
     * "data" string of a "200" reply, and checkFail covers network errors, non-"200" codes and
     * malformed bodies.
     */
    public static void checkWord(String content, final OnCheckWordListener onCheckWordListener) {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("word", content);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/Check/checkWord")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Also reached from onResponse below with a null Call and a fresh
                        // Exception that has no message, so the log line then shows only the
                        // exception class.
                        LogUtils.e("CHECK_WORD e :" + e.toString());
                        if (null != onCheckWordListener) {
                            onCheckWordListener.checkFail();
                        }
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("CHECK_WORD response :" + data);
                        // An empty body calls neither checkSuccess nor checkFail, so a caller
                        // waiting on the listener gets no answer.
                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONObject dataJson = new JSONObject(data);
                                String code = StringUtils.tryGetString(dataJson, "code", "");
                                String message = StringUtils.tryGetString(dataJson, "msg", "");
                                if ("200".equals(code)) {
                                    // The result is read as a string. A reply without "data"
                                    // passes an empty string to checkSuccess rather than failing.
                                    String word = StringUtils.tryGetString(dataJson, "data", "");
                                    if (null != onCheckWordListener) {
                                        onCheckWordListener.checkSuccess(word);
                                    }
                                } else {
                                    // A non-"200" code is sent through this callback's onError, so
                                    // the listener gets checkFail.
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body also ends in checkFail through onError, after
                                // the stack trace is printed.
                                onError(null, new Exception(), 0);
                            }
                        }

                    }
                });
    }

    /**
     * Returns whatever getH5Notice or another caller stored last. The slot is not tied to any one
     * request.
     */
    public static onHtml5UrlCallback getOnHtml5UrlCallback() {
        return onHtml5UrlCallback;
    }

    /**
     * Replaces the shared slot for every later getHtml5 reply. Passing null makes those replies
     * only logged, and setting it while a notice request is pending takes that reply away from
     * getH5Notice.
     */
    public static void setOnHtml5UrlCallback(onHtml5UrlCallback onHtml5UrlCallback) {
        NetUtil.onHtml5UrlCallback = onHtml5UrlCallback;
    }

    /**
     * Same request as the OnServerListener overload, but success hands over the raw body string
     * instead of a parsed ServerBean list.
     */
    public static void getServer(final OnServerInfoListener onServerInfoListener) {
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/Sdk/getServerInfo")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("GET_SERVER_INFO e :" + e.toString());
                        // As in the other overload, every path calls exactly one listener method
                        // when a listener is given.
                        if (null != onServerInfoListener) {
                            onServerInfoListener.getServerFail();
                        }
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_SERVER_INFO response :" + data);
                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONObject dataJson = new JSONObject(data);
                                String code = StringUtils.tryGetString(dataJson, "code", "");
                                if (code.equals("200")) {
                                    // 只校验data是数组，原始字符串交给监听者
                                    dataJson.getJSONArray("data");
                                    if (null != onServerInfoListener) {
                                        // The whole response body, including code and msg, is
                                        // passed, not just the data array.
                                        onServerInfoListener.getServerSuccess(data);
                                    }
                                } else {
                                    if (null != onServerInfoListener) {
                                        // A non-"200" code is reported as getServerFail with no
                                        // detail about the code.
                                        onServerInfoListener.getServerFail();
                                    }
                                }
                            } catch (JSONException e) {
                                if (null != onServerInfoListener) {
                                    onServerInfoListener.getServerFail();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (null != onServerInfoListener) {
                                // An empty body is reported as a failure here, unlike checkWord,
                                // which gives no answer for an empty body.
                                onServerInfoListener.getServerFail();
                            }
                        }
                    }
                });
    }

    /**
     * The response is only logged.
     */
    public static void sendServerInfoCondition(String gameServerId, String registerNum, String onlineNum) {

        Map<String, String> params = CommonParams.getCommonParams();
        // All three counts are sent as strings exactly as passed, with no parsing or range check.
        params.put("serverId", gameServerId);
        params.put("registerNum", registerNum);
        params.put("onlineNum", onlineNum);
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/getServerInfoCondition")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures and replies are only logged. No caller is told of the result.
                        LogUtils.e("GET_SERVER_INFO_CONDITION e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("GET_SERVER_INFO_CONDITION response :" + data);
                    }
                });
    }

    /**
     * Reports one user action. The values are logged, sent, and the reply is only logged, with no
     * listener and no state change.
     */
    public static void userBehavior(String behaviorType, String details) {
        LogUtils.d("打点 --- behaviorType:" + behaviorType + ",details:" + details);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("behaviorType", behaviorType);
        params.put("details", details);
        params.put("checkParamToken", SignUtils.sign(params));
        // Logs the full parameter map after signing, so the log line includes the checkParamToken
        // value sent with the request.
        LogUtils.d("打点 --- params:" + params.toString());
        OkHttpUtils
                .post()
                .url("https://portal.example/api/sdk/userBehavior")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed report is not retried or queued. The event is lost apart from
                        // this log line.
                        LogUtils.e("打点 ---e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        LogUtils.d("打点 ---response :" + data);
                    }
                });
    }

}
