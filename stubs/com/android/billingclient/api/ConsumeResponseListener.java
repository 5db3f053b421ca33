// Stand-in for Google Play Billing's ConsumeResponseListener: the answer of a consume request.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
