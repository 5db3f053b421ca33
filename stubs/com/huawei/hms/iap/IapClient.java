// Stand-in for the Huawei IAP client: the environment is ready, the catalogue has every product asked for, the cashier ends cancelled and nothing is owned, unless a test set a purchase.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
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
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase data is JSON with productId, packageName, purchaseToken and purchaseState (0: paid).
 * The stand-in holds no signing key, so every data signature is empty.
 */
public class IapClient {
    /** Status code of a consume request for a purchase that is not owned. */
    private static final int PRODUCT_NOT_OWNED = 60052;

    /** The purchase a test set; owned until consumed. Null when nothing is owned. */
    private static String ownedProductId, ownedToken;
    /** Whether a cashier page has handed the owned purchase over already. */
    private static boolean delivered;
    /** The product of the last cashier page opened. */
    private static String cashierProductId;

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    static synchronized void setOwned(String productId, String purchaseToken, boolean handedOver) {
        ownedProductId = productId;
        ownedToken = productId == null ? null : purchaseToken;
        delivered = handedOver;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Tasks.fromResult(new IsEnvReadyResult(0));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            list.add(new ProductInfo(productId));
        }
        return Tasks.fromResult(new ProductInfoResult(list));
    }

    /** The result carries the cashier page as its resolution. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        synchronized (IapClient.class) {
            cashierProductId = req.getProductId();
        }
        Intent cashier = new Intent("com.huawei.hms.iap.CASHIER").putExtra("productId", req.getProductId());
        return Tasks.fromResult(new PurchaseIntentResult(new Status(0, cashier)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        String purchase = ownedPurchaseData(null);
        if (purchase != null) {
            data.add(purchase);
            signatures.add("");
        }
        return Tasks.fromResult(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            if (ownedToken != null && ownedToken.equals(req.getPurchaseToken())) {
                ownedProductId = null;
                ownedToken = null;
                return Tasks.fromResult(new ConsumeOwnedPurchaseResult(0));
            }
        }
        return Tasks.fromException(new IapApiException(new Status(PRODUCT_NOT_OWNED, null)));
    }

    /**
     * The cashier's result: paid when a test set a purchase of the cashier's product, which it
     * hands over once; while that stays unconsumed, already owned. Else cancelled.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String purchase;
        boolean owned;
        synchronized (IapClient.class) {
            purchase = cashierProductId == null ? null : ownedPurchaseData(cashierProductId);
            owned = delivered;
            delivered |= purchase != null;
        }
        if (purchase == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null);
        }
        if (owned) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_PRODUCT_OWNED, null, null);
        }
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchase, "");
    }

    /** The owned purchase's data (of productId, unless productId is null), or null. */
    private String ownedPurchaseData(String productId) {
        synchronized (IapClient.class) {
            if (ownedProductId == null || (productId != null && !productId.equals(ownedProductId))) {
                return null;
            }
            try {
                return new JSONObject()
                        .put("productId", ownedProductId)
                        .put("packageName", activity.getPackageName())
                        .put("purchaseToken", ownedToken)
                        .put("purchaseState", 0)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
