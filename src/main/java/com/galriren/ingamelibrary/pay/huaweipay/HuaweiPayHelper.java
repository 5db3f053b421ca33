/*
 * Runs a Huawei IAP purchase of a single product. Construction checks that IAP is usable for the
 * signed-in account, then queries product info for productId, then creates a purchase intent and
 * opens the cashier with startResolutionForResult using request code 200. The host Activity must
 * forward onActivityResult to handleActivityResult. That method sends a successful purchase's data
 * and signature for server verification, and the purchase is consumed and reported as a success
 * only after the server answers with code "200". Owned or failed results trigger restorePurchases,
 * which resubmits owned purchases of the same priceType for verification.
 */
package com.galriren.ingamelibrary.pay.huaweipay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.apkfuns.logutils.LogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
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

public class HuaweiPayHelper {
    /**
     * Read afresh through get() at each step, so the helper does not keep the Activity alive
     * between asynchronous callbacks.
     */
    private WeakReference<Activity> activityRef;
    /**
     * orderId is set only by the second constructor and is sent only when chargeType is "2".
     */
    private String chargeType, serverId, productId, userToken, ext, orderId;

    /**
     * The same value goes into the product query, the purchase intent and the owned-purchase
     * query, so all three look at the same kind of product.
     */
    private int priceType;
    private OnRechargeStateListener listener;

    /**
     * Construction starts the whole flow through checkEnvReady, so the listener must be ready
     * before the constructor returns.
     */
    public HuaweiPayHelper(Activity activity, String chargeType, String serverId, String productId, int priceType, String userToken, String ext, OnRechargeStateListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.chargeType = chargeType;
        this.serverId = serverId;
        this.productId = productId;
        this.priceType = priceType;
        this.userToken = userToken;
        this.ext = ext;
        this.listener = listener;

        checkEnvReady();
    }
    /**
     * Same flow as the other constructor, but it also keeps orderId for verifyOnServer to send
     * when chargeType is "2".
     */
    public HuaweiPayHelper(Activity activity, String chargeType, String serverId, String productId, int priceType, String userToken, String ext, String orderId ,OnRechargeStateListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.chargeType = chargeType;
        this.serverId = serverId;
        this.productId = productId;
        this.priceType = priceType;
        this.userToken = userToken;
        this.ext = ext;
        this.orderId = orderId;
        this.listener = listener;

        checkEnvReady();
    }

    /**
     * Shared failure path with a fixed text from GlobalState, so the caller cannot tell which step
     * failed.
     */
    private void notifyFail() {
        if (listener != null)
            listener.onFail(GlobalState.ActionSheetTexts.getPayFailOnServer());

    }

    /**
     * 创建订单，拉起支付界面
     */
    private void startPurchase() {
        // The productId and priceType here must match the ones used in queryProductInfo, which
        // calls this only after finding that product.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);// 环境准备成功后，获取商品/订阅接口里的"productId"参数进行赋值
        req.setPriceType(priceType);// priceType:0：消耗型商品; 1：非消耗型商品; 2：订阅型商品
        req.setDeveloperPayload("test");

        Task<PurchaseIntentResult> task = Iap.getIapClient(activityRef.get()).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 获取订单的状态code，检查状态
                Status status = result.getStatus();

                LogUtils.d("创建订单的结果:status");

                // When the status carries no resolution, no cashier is opened and the listener is
                // not called.
                if (status.hasResolution()) {
                    try {
                        // 调用startResolutionForResult接口，拉起IAP收银台页面
                        LogUtils.d("启动收银页面");
                        // Request code 200 ties this launch to the 200 branch of
                        // handleActivityResult, so the two values must change together.
                        status.startResolutionForResult(activityRef.get(), 200);
                    } catch (IntentSender.SendIntentException exp) {
                        notifyFail();
                    }

                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Whatever the kind of exception, the flow ends in the generic failure callback.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
                notifyFail();
            }
        });
    }

    /**
     * Second step of the flow: it runs after the environment check succeeds and leads to
     * startPurchase when the product is found.
     */
    private void queryProductInfo() {
        List<String> productIdList = new ArrayList<String>();
        productIdList.add(productId); //环境准备成功后，获取商品/订阅接口里的"productId"参数进行赋值
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType); //priceType:0：消耗型商品,1：非消耗型商品; 2：订阅型商品
        req.setProductIds(productIdList);

        // 调用obtainProductInfo接口获取商品信息
        Task<ProductInfoResult> task = Iap.getIapClient(activityRef.get()).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // 获取商品信息成功，解析商品信息
                List<ProductInfo> productList = result.getProductInfoList();

                // A null or empty product list ends the flow without any listener callback.
                if (productList != null && productList.size() > 0) {
                    for (ProductInfo productInfo : productList) {
                        // 获取商品的价格、名称和描述等信息
                        LogUtils.d("ProductInfo:" + productInfo.getProductId());
                        //通过productId查找到对应商品后，调用createPurchaseIntent接口
                        if (productId.equals(productInfo.getProductId())) {
                            //调用createPurchaseIntent接口
                            startPurchase();
                        } else {
                            notifyFail();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
                notifyFail();
            }
        });
    }

    /**
     * Public so that handleActivityResult can run it through the pay manager. It fetches every
     * owned purchase of this priceType and sends each one for server verification, and
     * verifyOnServer consumes the purchase only when the server accepts it.
     */
    public void restorePurchases() {
        LogUtils.d("补单------------------");
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType); // 0:补单消耗型商品；1:补单非消耗型商品；2：补单订阅型商品
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activityRef.get()).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    //遍历拥有的商品
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i); //IAP的抽象数据
                        // The signature list is read at the same index as the data list, so entry
                        // i of each belongs to the same purchase.
                        String inAppSignature = result.getInAppSignature().get(i); //IAP数据的签名
                        LogUtils.d("inAppPurchaseData:" + inAppPurchaseData + ",inAppSignature:" + inAppSignature);
                        // 此处调用接口验证数据
                        verifyOnServer(inAppPurchaseData, inAppSignature);
                        try {
                            //对拥有的商品的state进行检查校验
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseStateBalance = inAppPurchaseDataBean.getPurchaseState();
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed owned-purchase query is not reported to the listener.
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * First step of the flow: success moves on to queryProductInfo, and the failure branches
     * decide between sign-in, failure, or no callback.
     */
    private void checkEnvReady() {
        // 使用华为账号登录IAP，IAP接口返回支持后，才能发起支付流程
        Task<IsEnvReadyResult> task = Iap.getIapClient(activityRef.get()).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // 用户的帐号所在的服务地支持IAP
                LogUtils.d("帐号所在的服务地支持IAP。accountFlag:" + result.getAccountFlag());
                queryProductInfo();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // Not signed in: the sign-in screen is opened with request code 100, and its
                    // result comes back through handleActivityResult.
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        // 用户未登录，引导用户登录
                        // 判断status中是否带有弹出界面的intent，如果有，可以直接startActivityForResult(intent)到登录界面。
                        LogUtils.d("帐号未登录。StatusCode:" + status.getStatusCode());

                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activityRef.get(), 100);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        // 用户的帐号所在的服务地不支持IAP。
                        notifyFail();
                    }
                } else {
                    // 其它异常
                    notifyFail();
                }
            }
        });
    }

    /**
     * Must be called from the host Activity's onActivityResult. Code 100 is the sign-in result
     * started in checkEnvReady, and code 200 is the cashier result started in startPurchase.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("handleResult , requestCode：" + requestCode);
        if (requestCode == 100) {
            if (data != null) {
                //IAP-getPurchaseProfile-获取账户信息
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                if (returnCode == 0) {
                    //0：登录成功同时用户已授权，可以调用三方游戏支付页面
                    String accountFlag = IapClientHelper.parseAccountFlagFromIntent(data);
                }
            }
        } else if (requestCode == 200) {
            // Without an Intent there is no purchase result to parse, so the payment is reported
            // as failed.
            if (data == null) {
                LogUtils.d("onActivityResult , data is null");
                notifyFail();
                return;
            }
            //解析支付结果
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activityRef.get()).parsePurchaseResultInfoFromIntent(data);
            // Success goes to verification, cancel fails, already-owned or failed runs a restore,
            // and any other code is ignored without a callback.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // 支付成功后，校验支付结果
                    LogUtils.d("onActivityResult , 支付成功--code:" + purchaseResultInfo.getReturnCode());
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppSignature = purchaseResultInfo.getInAppDataSignature();
                    // This parse only feeds the log, so a JSONException here does not stop
                    // verification.
                    try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        LogUtils.d("productId:" + inAppPurchaseDataBean.getProductId() + ",orderID:" + inAppPurchaseDataBean.getOrderID() + ",packageName:" + inAppPurchaseDataBean.getPackageName() + ",purchaseToken:" + inAppPurchaseDataBean.getPurchaseToken());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Verification runs on the helper that IngamePayManager.getInstance("1")
                    // holds, so that helper's chargeType, userToken and listener are the ones sent
                    // and notified.
                    IngamePayManager.getInstance("1").getHuaWeiPayHelper().verifyOnServer(inAppPurchaseData, inAppSignature);
                    break;
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    LogUtils.d("onActivityResult , 用户取消--code:" + purchaseResultInfo.getReturnCode());
                    notifyFail();
                    break;
                // Both codes run a restore that re-verifies every owned purchase of that helper's
                // priceType, which covers a product that was paid for but not yet delivered.
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                case OrderStatusCode.ORDER_STATE_FAILED:
                    //订单已被购买，请勿重复付款
                    LogUtils.d("onActivityResult , 检查是否存在未发货商品--code:" + purchaseResultInfo.getReturnCode());
                    IngamePayManager.getInstance("1").getHuaWeiPayHelper().restorePurchases();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 消耗商品接口
     */
    private void consumeOwnedPurchase(Activity activity, String inAppPurchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // If the purchase data cannot be parsed, the consume request goes out with the default
        // token set here.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);
        // Consumption is asynchronous and its outcome is only logged; the listener was already
        // told of the success in verifyOnServer.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                LogUtils.d("消耗商品成功：result：" + result.getReturnCode());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    LogUtils.d("消耗商品失败：returnCode：" + returnCode);
                }
            }
        });
    }

    /**
     * Posts the raw purchase data and its IAP signature ("sign") for server verification. It also
     * adds its own checkParamToken, which SignUtils computes over the whole map.
     */
    public void verifyOnServer(String inAppPurchaseData, String inAppSignature) {
        LogUtils.d("提交服务端验证-----------------");
        String userId = UPreferences.getString(activityRef.get(), "USER_ID_KEY", "");
        Map<String, String> map = CommonParams.commonParams();
        map.put("content", inAppPurchaseData);
        map.put("chargetype", chargeType);
        map.put("userId", userId);
        map.put("sign", inAppSignature);
        map.put("userToken", userToken);
        map.put("serverid", serverId);
        map.put("ext", ext);
        // order_id is added only for chargeType "2", and chargeType must be non-null because
        // equals is called on it.
        if(chargeType.equals("2"))
            map.put("order_id", orderId);

        // Signed after every other field is in place, so all request fields are covered by
        // checkParamToken.
        String sign = SignUtils.sign(map);
        map.put("checkParamToken", sign);
        OkHttpUtils.post()
                .url("https://paysdk.example/api/Huawei/huaweiCheckResult")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        // An empty response body leads to no consume and no callback.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = StringUtils.tryGetString(jsonObject, "code", "");
                                String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                                // The purchase is consumed only after the server accepts it, so a
                                // rejected or unverified purchase stays owned and restorePurchases
                                // can find it later. For example, code "200" consumes it and calls
                                // onSuccess(msg), while code "500" leaves it owned and calls
                                // onFail(msg).
                                if (code.equals("200")) {
                                    // The consume call is started and onSuccess follows right
                                    // away, without waiting for the consume to finish.
                                    consumeOwnedPurchase(activityRef.get(), inAppPurchaseData);

                                    if (listener != null)
                                        listener.onSuccess(msg);

                                } else {
                                    if (listener != null)
                                        listener.onFail(msg);

                                }

                            } catch (JSONException e) {
                                // An unparseable body is reported with the generic failure text
                                // and the purchase is not consumed.
                                notifyFail();
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());

                        // On a network or HTTP error the purchase stays unconsumed and the generic
                        // failure text is reported.
                        notifyFail();
                    }
                });
    }
}
