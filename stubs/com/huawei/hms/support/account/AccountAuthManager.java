// Stand-in for the Huawei Account Kit entry point (no Huawei ID here): sign-in ends cancelled unless a test's own call set an account.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {
    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 2012;

    /** The account a test set, or null. */
    private static AuthAccount account;

    private AccountAuthManager() {
    }

    /** The service whose sign-in page the activity opens with startActivityForResult. */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return () -> new Intent("com.huawei.hms.account.SIGN_IN");
    }

    /** The sign-in page's result: the test's account, else a cancelled sign-in. */
    public static synchronized Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (account == null) {
            return Tasks.fromException(new ApiException(new Status(SIGN_IN_CANCELLED, null)));
        }
        return Tasks.fromResult(account);
    }

    /**
     * Test only: the account every later sign-in returns (gender -1 when unknown). A null openId
     * clears it.
     */
    public static synchronized void setAccountForTest(String openId, String displayName, String email, int gender) {
        account = openId == null ? null : new AuthAccount(openId, displayName, email, gender);
    }
}
