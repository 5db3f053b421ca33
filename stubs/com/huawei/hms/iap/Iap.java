// Stand-in for the Huawei IAP entry point (no Huawei store here): IAP answers unpaid; only a test's own call may set a purchase.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    /**
     * Test only: makes the store own a paid purchase of productId with purchaseToken. The next
     * cashier page for productId returns it, and obtainOwnedPurchases lists it until it is
     * consumed. A null productId clears it.
     */
    public static void setPurchaseForTest(String productId, String purchaseToken) {
        IapClient.setOwned(productId, purchaseToken, false);
    }

    /**
     * Test only: makes the store own a paid purchase of productId that an earlier cashier page
     * handed over and the app never consumed: the next cashier page for productId answers that it
     * is already owned, and obtainOwnedPurchases lists it until it is consumed.
     */
    public static void setOwnedPurchaseForTest(String productId, String purchaseToken) {
        IapClient.setOwned(productId, purchaseToken, true);
    }
}
