/*
 * Starts purchases and sends each one to a Google or Huawei pay helper or to an in-game web pay
 * page. pay stores the request in fields. For the prop buy type it runs checkCharge, and a passing
 * status there leads to checkResult, which fetches an order id and builds the helper with it.
 * Other buy types build the helper at once without an order id. ingamePay stores the same fields
 * and, for the prop buy type only, asks the server for a pay URL and opens JavaIngamePayActivity
 * with it. Each network step signs its parameter map with SignUtils before posting, and its
 * failures reach onFail of the stored listener when one is set.
 */
package com.galriren.ingamelibrary.pay;

import android.app.Activity;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.JavaIngamePayActivity;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.googlepay.GooglePayHelper;
import com.galriren.ingamelibrary.pay.huaweipay.HuaweiPayHelper;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one shared instance, and its fields hold the latest request. The asynchronous callbacks
 * read those fields when a response arrives, so a new pay or ingamePay call before then changes
 * what those callbacks send and whom they notify.
 */
public class IngamePayManager {
    private static IngamePayManager instance = null;
    public static final int LOGIN_REQUEST_CODE = 100;
    public static final int BUY_REQUEST_CODE = 200;
    public final static String PAY_TYPE_GOOGLE = "GOOGLE";
    public final static String PAY_TYPE_HUAWEI = "HUAWEI";
    /**
     * These are the values compared with mBuyType. Only BUY_PROP adds the server checks; any other
     * value, BUY_PLATFORM included, goes straight to a pay helper in pay and starts nothing in
     * ingamePay.
     */
    public final static String BUY_PLATFORM = "1";
    public final static String BUY_PROP = "2";
    /**
     * Fixed by the first getInstance call and never changed afterwards.
     */
    private String mBuyType;
    public String mPayType;
    /**
     * Listener of the latest call; it may be null, so every notification checks it first.
     */
    private OnRechargeStateListener onRechargeStateListener;
    /**
     * Set only on the Huawei path, by pay or checkResult; it stays null on the Google path and
     * before any Huawei purchase.
     */
    private HuaweiPayHelper huaWeiPayHelper;
    /**
     * Request values copied from the latest pay or ingamePay call and read later by the network
     * steps and their callbacks.
     */
    private String serverId;
    private String sku;
    private String token;
    private String ext;
    /**
     * Passed on only to the Huawei helper, never to the Google one.
     */
    private int priceType;

    /**
     * buyType takes effect only on the first call; later calls return the same instance with the
     * earlier buy type, whatever they pass.
     */
    public static IngamePayManager getInstance(String buyType) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (IngameSdkManager.class) {
                if (instance == null) {
                    instance = new IngamePayManager(buyType);
                }
            }
        }
        return instance;
    }

    private IngamePayManager(String buyType) {
        //根据token中包含的渠道判断
        mBuyType = buyType;
        // The pay type is fixed once, at construction: a game id starting with "google"
        // selects Google, and anything else, including empty, selects Huawei. gameId must be
        // non-null here.
        if (GlobalState.gameId.startsWith("google")) {
            mPayType = PAY_TYPE_GOOGLE;
        } else {
            mPayType = PAY_TYPE_HUAWEI;
        }
    }

    /**
     * Returns the helper of the latest Huawei purchase, or null when none was started.
     */
    public HuaweiPayHelper getHuaWeiPayHelper() {
        return huaWeiPayHelper;
    }

    /**
     * A Huawei purchase must have been started first, because huaWeiPayHelper is null until then.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("handleActivityResult , requestCode：" + requestCode);
        huaWeiPayHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the request first, because checkCharge and checkResult run asynchronously and read
     * these fields rather than the arguments.
     */
    public void pay(final Activity activity,
                    String serverId,
                    String sku,
                    int priceType,
                    String token,
                    String ext,
                    OnRechargeStateListener onRechargeStateListener) {
        this.serverId = serverId;
        this.sku = sku;
        this.token = token;
        this.ext = ext;
        this.priceType = priceType;
        this.onRechargeStateListener = onRechargeStateListener;
        // mBuyType must be non-null, since equals is called on it.
        if (mBuyType.equals(BUY_PROP)) {
            checkCharge(activity);
        } else {
            if (mPayType.equals(PAY_TYPE_GOOGLE)) {
                // The Google helper is not stored; only the Huawei helper is kept so activity
                // results can be forwarded to it.
                new GooglePayHelper(activity, mBuyType, serverId, sku, token, ext, onRechargeStateListener);
            } else {
                huaWeiPayHelper = new HuaweiPayHelper(activity, mBuyType, serverId, sku, priceType, token, ext, onRechargeStateListener);
            }
        }
    }

    /**
     * Takes the same arguments as pay. For buy types other than BUY_PROP it only stores them,
     * starts no request and notifies no listener.
     */
    public void ingamePay(final Activity activity,
                          String serverId,
                          String sku,
                          int priceType,
                          String token,
                          String ext,
                          OnRechargeStateListener onRechargeStateListener) {
        this.serverId = serverId;
        this.sku = sku;
        this.token = token;
        this.ext = ext;
        this.priceType = priceType;
        this.onRechargeStateListener = onRechargeStateListener;
        if (mBuyType.equals(BUY_PROP)) {
            checkFormNet(activity);
        }
    }

    /**
     * 检测充值接口
     */
    private void checkCharge(final Activity activity) {
        // Falls back to an empty user id when none was saved, and the request is still sent.
        String user_id = UPreferences.getString(activity, "USER_ID_KEY", "");
        String deviceIdStr = DeviceUtil.getDeviceIdMerge(activity);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", user_id);
        params.put("deviceId", deviceIdStr);
        // The signature covers every entry put so far; checkParamToken is added after signing, so
        // any parameter put after this line would not be covered.
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils.post()
                .url("https://sdk-host.example/api/sdk/checkOherPlaceCharge")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // Request failures report the exception message, which may be null.
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("CHECK_OTHER_PLACE_CHARGE e :" + e.toString());
                        if (onRechargeStateListener != null)
                            onRechargeStateListener.onFail(e.getMessage());
                    }

                    public void onResponse(String response, int id) {
                        LogUtils.d("CHECK_OTHER_PLACE_CHARGE response :" + response);
                        // An empty body counts as a server-side pay failure and reports the
                        // failure text from GlobalState.
                        if (StringUtils.isEmpty(response)) {
                            if (onRechargeStateListener != null)
                                onRechargeStateListener.onFail(GlobalState.ActionSheetTexts.getPayFailOnServer());
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            // getJSONObject throws when data is missing or is not an object, which
                            // lands in the catch below and reports onFail.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                String status = StringUtils.tryGetString(data, "status", "");
                                // Status "0" continues to checkResult from inside this callback;
                                // any other status, including a missing one read as "", reports
                                // the server msg.
                                if ("0".equals(status)) {
                                    LogUtils.d("验证24小时通过");
                                    checkResult(activity);
                                } else {
                                    if (onRechargeStateListener != null)
                                        onRechargeStateListener.onFail(msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON reports the parser's message.
                            if (onRechargeStateListener != null)
                                onRechargeStateListener.onFail(e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Asks the server for an in-game pay page URL for the stored item; unlike checkCharge, no
     * device id is sent.
     */
    private void checkFormNet(final Activity activity) {
        String user_id = UPreferences.getString(activity, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", user_id);
        // The stored sku goes out as itemCode, serverId as serverid and token as userToken.
        params.put("itemCode", sku);
        params.put("serverid", serverId);
        params.put("ext", ext);
        params.put("userToken", token);
        // Signed before checkParamToken is added, in the same order as checkCharge.
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        LogUtils.d("userId:" + user_id + ",itemCode:" + sku + ",serverid:" + serverId + ",ext:" + ext);
        //增加加签及common参数

        OkHttpUtils.post()
                .url("https://sdk-host.example/api/othercharge/ingameCharge")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("INGAME_CHARGE e :" + e.toString());
                        if (onRechargeStateListener != null)
                            onRechargeStateListener.onFail(e.getMessage());
                    }

                    public void onResponse(String response, int id) {
                        LogUtils.d("INGAME_CHARGE response :" + response);
                        if (StringUtils.isEmpty(response)) {
                            if (onRechargeStateListener != null)
                                onRechargeStateListener.onFail(GlobalState.ActionSheetTexts.getPayFailOnServer());
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            LogUtils.d("code:" + code + ",msg:" + msg);
                            // Only code "200" with non-empty data opens the pay page; other codes
                            // report msg, and empty data the pay failure text.
                            if ("200".equals(code)) {
                                // Here data is read as a plain string, the pay URL itself. For
                                // example, code "200" with data "<url>" opens
                                // JavaIngamePayActivity with "<url>" as the payUrl extra.
                                String data = StringUtils.tryGetString(jsonObject, "data", "");
                                LogUtils.d("data:" + data);
                                if (StringUtils.isNotEmpty(data)) {
                                    Intent intent = new Intent(activity, JavaIngamePayActivity.class);
                                    intent.putExtra("payUrl", data);
                                    // This method never calls onSuccess; once the page is started,
                                    // the listener hears nothing more from here.
                                    activity.startActivity(intent);
                                } else if (onRechargeStateListener != null) {
                                    onRechargeStateListener.onFail(GlobalState.ActionSheetTexts.getPayFailOnServer());
                                }
                            } else {
                                if (onRechargeStateListener != null)
                                    onRechargeStateListener.onFail(msg);
                            }
                        } catch (JSONException e) {
                            if (onRechargeStateListener != null)
                                onRechargeStateListener.onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 检测充值接口
     */
    private void checkResult(final Activity activity) {
        // Runs only after checkCharge passed. It posts the stored request and, on code 200, takes
        // order_id from data to start the store purchase.
        String user_id = UPreferences.getString(activity, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", user_id);
        // Here the sku goes out under the key id, not itemCode as in checkFormNet.
        params.put("id", sku);
        params.put("userToken", token);
        params.put("serverid", serverId);
        params.put("ext", ext);
        String checkParamToken = SignUtils.sign(params);
        params.put("checkParamToken", checkParamToken);
        //增加加签及common参数

        OkHttpUtils.post()
                .url("https://sdk-host.example/api/sdk/chargeCheckResultPre")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("CHARGE_CHECK_RESULT_PRE e :" + e.toString());
                        if (onRechargeStateListener != null)
                            onRechargeStateListener.onFail(e.getMessage());
                    }

                    public void onResponse(String response, int id) {
                        LogUtils.d("CHARGE_CHECK_RESULT_PRE response :" + response);
                        if (StringUtils.isEmpty(response)) {
                            if (onRechargeStateListener != null)
                                onRechargeStateListener.onFail(GlobalState.ActionSheetTexts.getPayFailOnServer());
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            // A missing code defaults to "" and falls to the else branch, which
                            // reports msg; msg may itself be empty.
                            if (code.equals("200")) {
                                // A 200 without a data object throws and reports onFail. A missing
                                // order_id becomes "" and is still passed to the helper.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String orderId = StringUtils.tryGetString(data, "order_id", "");
                                LogUtils.d("orderId：" + orderId);
                                // Uses the same routing as the direct path in pay, but with the
                                // order id. The new Huawei helper replaces the stored one, so
                                // handleActivityResult forwards to the latest purchase.
                                if (mPayType.equals(PAY_TYPE_GOOGLE)) {
                                    new GooglePayHelper(activity, mBuyType, serverId, sku, token, ext, orderId, onRechargeStateListener);
                                } else {
                                    huaWeiPayHelper = new HuaweiPayHelper(activity, mBuyType, serverId, sku, priceType, token, ext, orderId, onRechargeStateListener);
                                }
                            } else {
                                if (onRechargeStateListener != null)
                                    onRechargeStateListener.onFail(msg);
                            }
                        } catch (JSONException e) {
                            if (onRechargeStateListener != null)
                                onRechargeStateListener.onFail(e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
    }
}
