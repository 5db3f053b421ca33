/*
 * Drives purchases end to end on the host. SDKHelper.pay is called from Lua with JSON params, and
 * the backend verifies the store purchase before Lua's reply is sent. On game 1001 the reply is
 * held until the cashier result is returned through host.result. Each test sets the store purchase
 * before logging in, and clearPurchases resets both stores afterwards. The native recharge centre
 * needs the agreement box, an item and the button, in that order. The web charge is driven through
 * the page's JS calls, and one test nulls the shared static GlobalState.loginInfo for a while.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.htmlActivity.RechargeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaIngamePayActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRechargeActivity;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.UPreferences;
import com.huawei.hms.iap.Iap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Purchases of the logged-in player1: Lua's pay of a game item, the recharge centre's screens and
 * the web charge, on game 1001 (Huawei IAP) and google2001 (Google Play). The stores' stand-ins
 * answer unpaid unless a test set a purchase; the backend verifies each purchase and credits its
 * coins.
 */
public class PayTest extends GameTest {

    /**
     * Both stores keep the purchase set by a test, so they are reset after every test; null, null
     * means no purchase is set.
     */
    @After
    public void clearPurchases() {
        BillingClient.setPurchaseForTest(null, null);
        Iap.setPurchaseForTest(null, null);
    }

    @Test
    public void googlePayFromLuaIsVerifiedAndLuaGetsSuccess() {
        // The purchase is set before logIn, so it is already waiting when pay reaches Google Play.
        BillingClient.setPurchaseForTest("coins60", "gp-1");
        logIn("google2001");

        // On Google Play the reply comes without a further user step.
        assertEquals("{msg='Success',success=true,}", reply(pay("coins60")));
    }

    @Test
    public void huaweiPayFromLuaIsVerifiedWhenTheCashierReturns() {
        Iap.setPurchaseForTest("coins300", "hw-1");
        logIn("1001");
        int pay = pay("coins300");
        // While the Huawei cashier is still open, Lua has no reply yet.
        assertNull(reply(pay));
        cashierResult();

        assertEquals("{msg='Success',success=true,}", reply(pay));
    }

    @Test
    public void rechargeOnTheNativeCentreCreditsTheCoins() {
        Iap.setPurchaseForTest("coins300", "hw-1");
        logIn("1001");
        openRechargeCentre();
        RecyclerView grid = host.top().findViewById(R.id.j_recharge_recycler);
        // Cells count from 0 here, so getChildAt(1) is the second cell.
        assertEquals("$4.99", ((TextView) grid.getChildAt(1).findViewById(R.id.item_charge_tv)).getText().toString());
        // The agreement must be ticked first; otherwise the button only toasts "Please choose
        // agreement", as the agreement test shows.
        host.tap("j_recharge_cbox");
        // host.tap counts from 1, so 2 taps the same second cell whose price was read above.
        host.tap("item_recharge_rl", 2);
        host.tap("j_recharge_btn");
        host.settle();
        cashierResult();

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
        // The balance shows the 300 coins of coins300 after the backend has credited them.
        assertEquals("300", ((TextView) host.top().findViewById(R.id.j_personal_money_num_tv)).getText().toString());
    }

    @Test
    public void anItemAlreadyOwnedIsRedeliveredThroughVerification() {
        // An already-owned item still goes through backend verification before Lua is told it
        // succeeded.
        BillingClient.setOwnedPurchaseForTest("coins60", "gp-old");
        logIn("google2001");
        assertEquals("{msg='Success',success=true,}", reply(pay("coins60")));

        Iap.setOwnedPurchaseForTest("coins300", "hw-old");
        // Logging in again switches the same test to game 1001.
        logIn("1001");
        int pay = pay("coins300");
        cashierResult();
        assertEquals("{msg='Success',success=true,}", reply(pay));
    }

    @Test
    public void webChargeOpensItsPayPageWhichPaysOutside() {
        logIn("1001");
        // The arguments are the activity, server "1", the product, price type 0, the saved token,
        // an empty extra and no listener.
        IngamePayManager.getInstance(IngamePayManager.BUY_PROP).ingamePay(game, "1", "coins60", 0,
                UPreferences.getString(game, "TOKEN"), "", null);
        host.settle();
        assertTrue(host.top() instanceof JavaIngamePayActivity);
        String page = ((WebView) host.top().findViewById(R.id.ingame_pay_web_view)).getUrl();
        // The pay page is the backend's charge page, carrying the order id the backend issued.
        assertEquals(backend.url() + "/h5/charge.html?order_id=900001", page);

        // The page asks for an outside Google payment; the app shows a confirmation dialog before
        // leaving.
        host.js("clickGooglePay", "{\"url\":\"" + page + "&pay=google\"}");
        host.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler start the outside activity
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed charge opens the page's URL with ACTION_VIEW, outside the app.
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(page + "&pay=google", outside.getDataString());

        // closeHtml closes the pay page and returns to the game.
        host.js("closeHtml", null);
        host.settle();
        assertTrue(host.top() instanceof AppActivity);
    }

    @Test
    public void webChargeOfAnUnknownItemTellsTheListenerWhy() {
        logIn("1001");
        List<String> failed = new ArrayList<>();
        // "nope" is not a known product, so the listener must get onFail, and no pay page opens.
        IngamePayManager.getInstance(IngamePayManager.BUY_PROP).ingamePay(game, "1", "nope", 0,
                UPreferences.getString(game, "TOKEN"), "", new OnRechargeStateListener() {
                    @Override
                    public void onState(Activity activity, String callbackInfo) {
                    }

                    @Override
                    public void onSuccess(String orderId) {
                    }

                    @Override
                    public void onFail(String msg) {
                        // onFail is the only callback that records anything, so the list holds
                        // each failure message in order.
                        failed.add(msg);
                    }
                });
        host.settle();

        assertEquals(Arrays.asList("product is error"), failed);
        assertTrue(host.top() instanceof AppActivity);
    }

    @Test
    public void aChargeOnAnotherDeviceRefusesLuaPayAndTheRechargeCentre() {
        // The backend marks player1 as charged on another device, so both the Lua pay and the
        // native centre must refuse.
        backend.chargeCheckedOnOtherDevice("player1");
        BillingClient.setPurchaseForTest("coins60", "gp-1");
        logIn("google2001");
        assertEquals("{msg='charged on another device in the last 24 hours',success=false,}", reply(pay("coins60")));

        openRechargeCentre();
        host.tap("j_recharge_cbox");
        host.tap("item_recharge_rl", 1);
        // The toast count is taken before the tap so that exactly one new toast can be checked;
        // its text is not checked here.
        int toasts = ShadowToast.shownToastCount();
        host.tap("j_recharge_btn");
        host.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(host.top() instanceof JavaRechargeActivity);
    }

    @Test
    public void theRechargeAgreementAndAChoiceComeBeforeAnyCharge() {
        logIn("1001");
        openRechargeCentre();
        host.tap("item_recharge_rl", 1);
        host.tap("j_recharge_btn");
        host.settle();
        assertEquals("Please choose agreement", ShadowToast.getTextOfLatestToast());

        // Going back and reopening gives a fresh centre with no item chosen, so the second check
        // has only the agreement ticked.
        host.pressBack();
        host.settle();
        openRechargeCentre();
        host.tap("j_recharge_cbox");
        host.tap("j_recharge_btn");
        host.settle();
        assertEquals("Please select the amount", ShadowToast.getTextOfLatestToast());

        // The web recharge centre, as the web personal centre opens it.
        host.top().startActivity(new Intent(host.top(), RechargeActivity.class));
        host.settle();
        // The web centre refuses the same way when rechargeSubmit names an item with no agreement
        // ticked.
        host.js("rechargeSubmit", "{\"id\":\"coins60\"}");
        host.settle();
        assertEquals("Please choose agreement", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof RechargeActivity);
    }

    @Test
    public void theRechargeCentreTipsWithoutLoginInfo() {
        backend.chargeCheckedOnOtherDevice("player1");
        logIn("1001");
        openRechargeCentre();
        // GlobalState.loginInfo is static and shared, so it is saved here and restored in finally
        // even when a tap throws.
        AppInfo loginInfo = GlobalState.loginInfo;
        GlobalState.loginInfo = null;
        int toasts = ShadowToast.shownToastCount();
        try {
            // There are three button taps: without the agreement, without an item, then with both.
            // Each one toasts, which makes three new toasts, and the last one is empty.
            host.tap("j_recharge_btn");
            host.tap("j_recharge_cbox");
            host.tap("j_recharge_btn");
            host.tap("item_recharge_rl", 1);
            host.tap("j_recharge_btn");
            host.settle();
        } finally {
            GlobalState.loginInfo = loginInfo;
        }

        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JavaRechargeActivity);
    }

    @Test
    public void aPurchaseTokenVerifiedTwiceIsRefused() {
        BillingClient.setPurchaseForTest("coins60", "gp-1");
        logIn("google2001");
        assertEquals("{msg='Success',success=true,}", reply(pay("coins60")));
        // The same token "gp-1" is set again, so the backend sees a token it has already verified.
        BillingClient.setPurchaseForTest("coins60", "gp-1");

        assertEquals("{msg='purchase token is used',success=false,}", reply(pay("coins60")));
    }

    @Test
    public void anUnpaidPurchaseEndsUnpaidOnEitherStore() {
        // No purchase is set, so the store answers unpaid.
        logIn("google2001");
        assertEquals("{msg='Recharge error',success=false,}", reply(pay("coins60")));

        logIn("1001");
        // An unpaid Huawei purchase also needs the cashier result before Lua gets its reply.
        int pay = pay("coins60");
        cashierResult();
        assertEquals("{msg='Recharge error',success=false,}", reply(pay));
    }

    /**
     * Starts the app with the game, initialises the SDK and logs player1 in on the login screen.
     */
    private void logIn(String gameId) {
        start(gameId);
        logInOnScreen("player1", "pass123");
    }

    /**
     * Lua's pay of a game item on server 1; gives its function id.
     */
    private int pay(String productId) {
        // The params are JSON for server 1 with price type 0. The function id returned is what
        // reply(...) reads Lua's answer by.
        return call(SDKHelper::pay, "{\"serverId\":\"1\",\"productId\":\"" + productId + "\",\"priceType\":0,\"ext\":\"lv9\"}");
    }

    /**
     * Opens the native recharge centre from the personal centre's recharge text, as the user does.
     */
    private void openRechargeCentre() {
        // The floating button opens the personal centre, whose recharge text leads to the native
        // recharge centre.
        host.tap("fm_float_img");
        host.settle();
        host.tap("j_personal_recharge_tv");
        host.settle();
        assertTrue(host.top() instanceof JavaRechargeActivity);
    }

    /**
     * Ends the Huawei cashier page as the user does on it; the stand-in gives the purchase a test
     * set, or a cancelled payment.
     */
    private void cashierResult() {
        // The result is "ok" with no file. The Huawei side then gives back whatever purchase the
        // test set, or an unpaid one.
        host.result("ok", null);
        host.settle();
    }
}
