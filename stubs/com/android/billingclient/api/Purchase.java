// Stand-in for Google Play Billing's Purchase (3.x form, one SKU per purchase).
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku, purchaseToken, packageName;

    Purchase(String sku, String purchaseToken, String packageName) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
    }

    /** Only purchases a test set exist here, and those are paid. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    /** The answer of the synchronous queryPurchases. */
    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
