// Stand-in for the Huawei IAP IapClientHelper: reads the result of the IAP sign-in page.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.entity.OrderStatusCode;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    /** The page's return code; a result without one counts as cancelled. */
    public static int parseRespCodeFromIntent(Intent data) {
        return data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL);
    }

    /** The account flag, as text, in the form the code reads it. */
    public static String parseAccountFlagFromIntent(Intent data) {
        return String.valueOf(data.getIntExtra("accountFlag", 0));
    }
}
