/*
 * Runs a Google Play in-app purchase of a single product. Building the helper creates a
 * BillingClient and connects it. On a successful setup the helper looks up SKU details for
 * productId and launches the billing flow. Results arrive in purchasesListener, which consumes
 * each purchased item; only after a successful consume are the token and order context posted to
 * the pay server, whose "code" field decides between listener.onSuccess and onFail. An
 * ITEM_ALREADY_OWNED result instead starts a restore pass that consumes and verifies cached
 * purchases the same way, and constructor fields are read later by these asynchronous callbacks.
 */
package com.galriren.ingamelibrary.pay.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHelper {
    /**
     * Created in startBilling when a helper is constructed; the SKU query, the flow launch, the
     * cached-purchase query and consumption all go through this instance.
     */
    private BillingClient billingClient;

    /**
     * Held weakly so the helper does not keep the Activity alive; every use reads it again through
     * get().
     */
    private WeakReference<Activity> activityRef;
    /**
     * orderId is set only by the second constructor and is sent to the server only when chargeType
     * is "2".
     */
    private String chargeType, serverId, productId, orderId, userToken, ext;
    private String queryType;
    private OnRechargeStateListener listener;

    /**
     * The purchase starts here, because construction calls startBilling, so the listener passed in
     * must be ready to receive callbacks immediately.
     */
    public GooglePayHelper(Activity activity, String chargeType, String serverId, String productId, String userToken, String ext, OnRechargeStateListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.chargeType = chargeType;
        this.serverId = serverId;
        this.productId = productId;
        this.userToken = userToken;
        this.ext = ext;
        this.listener = listener;

        startBilling();
    }

    /**
     * Same flow as the other constructor, but it also keeps the orderId that verifyPurchase adds
     * as order_id for chargeType "2".
     */
    public GooglePayHelper(Activity activity, String chargeType, String serverId, String productId, String userToken, String ext, String orderId,OnRechargeStateListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.chargeType = chargeType;
        this.serverId = serverId;
        this.productId = productId;
        this.userToken = userToken;
        this.ext = ext;
        this.orderId = orderId;
        this.listener = listener;

        startBilling();
    }

    /**
     * queryPurchases returns the client's cached in-app purchases synchronously, and each one goes
     * to consumePurchase; that method skips anything not in the PURCHASED state, so pending
     * purchases are neither consumed nor verified here.
     */
    private void restorePurchases() {
            LogUtils.d("补单------------------"+"queryHistory");
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(
                    BillingClient.SkuType.INAPP);
            for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                consumePurchase(purchasesResult.getPurchasesList().get(i));
                LogUtils.d("补单------------------"+"consume");

            }
    }

    /**
     * Receives the outcome of launchBillingFlow. A non-empty list with OK consumes, and then
     * verifies, every purchase in it, while a non-empty list with any other code sends one
     * failure. A null or empty list is decided by the response code alone, and codes without a
     * case leave the listener uncalled.
     */
    private PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> {
        billingResult.getDebugMessage();
        if (purchases != null && purchases.size() > 0) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    queryType = "2";
                    consumePurchase(purchase);
                }
            } else {
                notifyFail();
            }
        } else {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.SERVICE_TIMEOUT");
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED");
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.SERVICE_DISCONNECTED");
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.USER_CANCELED");
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE");
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.BILLING_UNAVAILABLE");
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.ITEM_UNAVAILABLE");
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.DEVELOPER_ERROR");
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.ERROR");
                    break;
                // The store reports the product as still owned, so instead of failing it consumes
                // and verifies what is cached; consuming is what lets a consumable product be
                // bought again.
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    queryType = "1";
                    LogUtils.d("补单------------------");
                    restorePurchases();
                    break;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    notifyFail();
                    LogUtils.d("BillingClient.BillingResponseCode.ITEM_NOT_OWNED");
                    break;
            }
        }
    };

    /**
     * Shared failure path: the text comes from GlobalState rather than from the billing result, so
     * the caller sees the same message whichever step failed.
     */
    private void notifyFail() {
        if (listener != null)
            listener.onFail(GlobalState.ActionSheetTexts.getPayFailOnServer());

    }

    /**
     * Does nothing when the client is not ready; it is reached from onBillingSetupFinished only
     * after an OK setup, and it requests details for exactly one SKU of type INAPP.
     */
    private void querySkuDetails() {
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // For example, if the store knows no SKU named productId, the list
                            // comes back empty and the failure branch below runs.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null && skuDetailsList.size() > 0) {
                                // Process the result.
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    // Each returned entry is checked on its own, so a matching
                                    // entry launches the flow and every non-matching entry sends
                                    // its own failure.
                                    if (productId.equals(sku)) {
                                        //通过BillingFlowParams设置要展示的商品信息
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        //展示SKU商品界面
                                        BillingResult result = billingClient.launchBillingFlow(activityRef.get(), billingFlowParams);
                                        //返回值BillingResponse。responseCode = 0代表成功展示
                                        int responseCode = result.getResponseCode();
                                        // A zero code only means the purchase screen was shown;
                                        // the actual purchase result is delivered later to
                                        // purchasesListener.
                                        if (responseCode == 0) {
                                            LogUtils.d("打开了购买界面");
                                        }
                                    } else {
                                        notifyFail();
                                        LogUtils.d("没找到商品");
                                    }
                                }
                            } else {
                                notifyFail();
                                LogUtils.d("查询商品失败");

                            }
                        }
                    });
        }
    }

    /**
     * The Billing library requires enablePendingPurchases before build(), and the listener set
     * here is where every purchase result of this client is delivered.
     */
    void startBilling() {
        billingClient = BillingClient.newBuilder(activityRef.get())
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        LogUtils.d("谷歌支付init mBillingClient:" + billingClient);
        // A freshly built client is not yet connected, so this branch starts the connection that
        // drives the rest of the flow.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult != null) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtils.d("谷歌支付链接成功");
                            querySkuDetails();
                        } else {
                            notifyFail();
                            LogUtils.d("谷歌支付链接失败");

                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    notifyFail();
                    LogUtils.d("谷歌支付链接失败 onBillingServiceDisconnected");
                }
            });
        }
    }


    /**
     * Only PURCHASED items are consumed, and server verification runs only after an OK consume, so
     * a consume that does not return OK reaches neither verifyPurchase nor the listener.
     */
    private void consumePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtils.d("consume responseCode:" + billingResult.getResponseCode());
                        //消耗成功
                        String userId = UPreferences.getString(activityRef.get(), "USER_ID_KEY", "");
                        //验证服务端消耗情况
                        verifyPurchase(purchase, chargeType, userId);
                    }
                }
            };
            //调用消耗接口详细
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }


    /**
     * Builds the request from the common parameters plus the purchase's SKU, package name and
     * token and this helper's context, signs it, and reports the server verdict to the listener.
     */
    private void verifyPurchase(Purchase purchase, String chargeType, String userId) {
        LogUtils.d("服务器验证------------");
        Map<String, String> map = CommonParams.commonParams();
        map.put("productId", purchase.getSku());
        map.put("chargetype", chargeType);
        map.put("packageName", purchase.getPackageName());
        map.put("token", purchase.getPurchaseToken());
        map.put("userId", userId);
        map.put("userToken", userToken);
        map.put("serverid", serverId);
        map.put("ext", ext);
        // order_id is added only for chargeType "2"; chargeType must not be null, because equals
        // is called on it.
        if(chargeType.equals("2"))
            map.put("order_id", orderId);

        // The signature is computed after every other field is in the map, so all of them are
        // covered; checkParamToken itself is added afterwards and is not part of it.
        String sign = SignUtils.sign(map);
        map.put("checkParamToken", sign);
        OkHttpUtils.post()
                .url("https://paysdk.example/api/Google/googleCheckResult")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("GOOGLE_CHECK_RESULT response :" + response);
                        // An empty body produces no listener callback at all.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = StringUtils.tryGetString(jsonObject, "code", "");
                                String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                                // For example, {"code":"200","msg":"ok"} calls onSuccess("ok"),
                                // while a body with code "500" passes that body's msg to onFail.
                                if (code.equals("200")) {
                                    if (listener != null)
                                        listener.onSuccess(msg);

                                } else {
                                    if (listener != null)
                                        listener.onFail(msg);

                                }

                            } catch (JSONException e) {
                                // An unparseable body is reported with the generic failure text
                                // instead of a server message.
                                notifyFail();
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("GOOGLE_CHECK_RESULT e :" + e.toString());

                        // Network or HTTP errors end in the generic failure text.
                        notifyFail();
                    }
                });
    }

}
