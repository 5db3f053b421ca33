// Stand-in for the Huawei Account Kit AccountAuthService: gives the sign-in page.
package com.huawei.hms.support.account.service;

import android.content.Intent;

public interface AccountAuthService {
    Intent getSignInIntent();
}
