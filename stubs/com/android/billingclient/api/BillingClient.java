// Stand-in for the Google Play Billing 2.x/3.0 client (no store here): the store answers unpaid; only a test's own call may set a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once, lists every SKU asked for, ends each purchase flow USER_CANCELED and owns no
 * purchase, unless {@link #setPurchaseForTest} or {@link #setOwnedPurchaseForTest} has set one.
 * Listeners are called on the main thread.
 */
public class BillingClient {
    /** The purchase a test set; owned until consumed. Null when nothing is owned. */
    private static String ownedSku, ownedToken;
    /** Whether a purchase flow has handed the owned purchase over already. */
    private static boolean delivered;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test only: makes the store own a PURCHASED purchase of sku with purchaseToken. It is handed
     * to the listener by the next purchase flow for sku and returned by queryPurchases until it is
     * consumed. A null sku clears it.
     */
    public static synchronized void setPurchaseForTest(String sku, String purchaseToken) {
        ownedSku = sku;
        ownedToken = sku == null ? null : purchaseToken;
        delivered = false;
    }

    /**
     * Test only: makes the store own a PURCHASED purchase of sku that an earlier purchase flow
     * handed over and the app never consumed: a purchase flow for sku ends ITEM_ALREADY_OWNED, and
     * queryPurchases returns it until it is consumed.
     */
    public static synchronized void setOwnedPurchaseForTest(String sku, String purchaseToken) {
        setPurchaseForTest(sku, purchaseToken);
        delivered = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            list.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * Shows the (absent) purchase screen: the flow ends cancelled unless a test set a purchase of
     * this SKU, which it hands over once; while that stays unconsumed, the flow ends
     * ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = ownedPurchase(params.getSkuDetails().getSku());
        final boolean owned;
        synchronized (BillingClient.class) {
            owned = delivered;
            delivered |= purchase != null;
        }
        mainHandler.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else if (owned) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        final int code;
        synchronized (BillingClient.class) {
            if (ownedToken != null && ownedToken.equals(token)) {
                ownedSku = null;
                ownedToken = null;
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        mainHandler.post(() -> consumeListener.onConsumeResponse(result(code), token));
    }

    /** The owned purchases from the store's cache. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        Purchase purchase = ownedPurchase(null);
        if (purchase != null) {
            list.add(purchase);
        }
        return new Purchase.PurchasesResult(list);
    }

    /** The owned purchase (of sku, unless sku is null), or null. */
    private Purchase ownedPurchase(String sku) {
        synchronized (BillingClient.class) {
            if (ownedSku == null || (sku != null && !sku.equals(ownedSku))) {
                return null;
            }
            return new Purchase(ownedSku, ownedToken, context.getPackageName());
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
