/*
 * Drives Lua's login through each family of SDK login screens and checks what the pending call
 * gets back and what UPreferences keeps. Google, Huawei and Twitter sign-ins come from those
 * classes' test hooks, which are set before start and reset by signOut after each test. Screens
 * are driven by host taps, typing and js calls, and signInResult ends a provider's sign-in screen
 * with "ok" or "cancel". Refusals are read from toasts, the screen on top and reply staying null.
 * TOKEN, TOKEN_FAILURE_TIME and INGAME_USERNAME are written or read directly to test remembered
 * logins and what a login keeps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDialogActivity;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.huawei.hms.support.account.AccountAuthManager;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Lua's initSDK and login through AppActivity, with the user on the SDK's login screen of each
 * family: game 1001 native full screen, 1002 web full screen, 1003 web dialog, 1004 native dialog,
 * 1005 native with the start-up notices.
 */
public class AppActivityLoginTest extends GameTest {
    /**
     * One day in milliseconds, 86,400,000, used to place failure times relative to now.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    @After
    public void signOut() {
        // Resets each provider's test account so that a signed-in user from one test cannot sign
        // in the next one.
        GoogleSignIn.setAccountForTest(null, null, null);
        AccountAuthManager.setAccountForTest(null, null, null, -1);
        TwitterAuthClient.setSignedInSession(null);
    }

    @Test
    public void loginOfRegisteredAccountGivesLuaTheToken() {
        int login = start("1001");
        logInOnScreen("player1", "pass123");

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void wrongPasswordGivesLuaNoTokenAndTheScreenSaysWhy() {
        int login = start("1001");
        logInOnScreen("player1", "wrong");

        // A refused password leaves the login screen on top.
        assertTrue(host.top() instanceof JavaLoginActivity);
        assertEquals("Ingame password is error", ShadowToast.getTextOfLatestToast());
        assertNull(reply(login));
    }

    @Test
    public void visitorLoginOnTheWebPageGivesLuaTheToken() {
        int login = start("1002");
        assertTrue(host.top() instanceof LoginActivity);
        js("openidLogin", "{\"target\":\"visitor\"}");

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void newGoogleUserOnTheNativeDialogIsRegisteredAndGivesLuaTheToken() {
        // The Google account is new to the backend, so its first recorded behaviour is a register
        // with sourceType google.
        GoogleSignIn.setAccountForTest("g-42", "Gina", "gina@example.com");
        int login = start("1004");
        assertTrue(host.top() instanceof JavaLoginDialogActivity);
        // Login icon 2 starts the sign-in that signInResult then ends.
        tap("item_login_img", 2);
        signInResult("ok");

        assertLuaGotTheStoredToken(login);
        assertTrue(backend.behaviours().toString(), backend.behaviours().get(0).matches("register \\{.*\"sourceType\":\"google\".*"));
    }

    @Test
    public void huaweiSignInOnTheWebDialogGivesLuaTheToken() {
        AccountAuthManager.setAccountForTest("hw-7", "Hana", "hana@example.com", 1);
        int login = start("1003");
        assertTrue(host.top() instanceof LoginDialogActivity);
        js("huaweiLogin", null);
        signInResult("ok");

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void twitterSignInOnTheNativeScreenGivesLuaTheToken() {
        // The session is already present, so the icon tap answers Lua with no signInResult step.
        TwitterAuthClient.setSignedInSession(new TwitterSession(99L, "tweeter"));
        int login = start("1001");
        tap("item_login_img", 3);

        assertLuaGotTheStoredToken(login);
        // The open-id login type is stored as "twitter".
        assertEquals("twitter", UPreferences.getString(host.top(), "OPEN_ID_LOGIN_TYPE"));
    }

    @Test
    public void cancelledSignInSaysSoAndLuaWaits() {
        int login = start("1001");
        tap("item_login_img", 2);
        // The cancel must add exactly one toast, keep the login screen and give Lua no reply.
        int toasts = ShadowToast.shownToastCount();
        signInResult("cancel");

        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(host.top() instanceof JavaLoginActivity);
        assertNull(reply(login));
    }

    @Test
    public void passwordLoginsKeepNoPasswordAndAFailedOneKeepsTheLastGoodName() {
        // Launches first so that host.top() gives a context for the preferences written before
        // start.
        host.launch();
        // A password an earlier version kept.
        UPreferences.putString(host.top(), "INGAME_USERNAME", "player1");
        UPreferences.putString(host.top(), "INGAME_PWD", "pass123");
        // Runs the same checks on four families: a native screen, a native dialog and two web
        // screens, each logged in through logIn.
        for (String gameId : new String[] {"1001", "1002", "1003", "1004"}) {
            start(gameId);
            // A failed login under another name must not replace the stored name player1.
            logIn(gameId, "player9", "wrong");
            assertEquals(gameId, "player1", UPreferences.getString(host.top(), "INGAME_USERNAME"));
            logIn(gameId, "player1", "pass123");

            assertTrue(gameId, host.top() instanceof AppActivity);
            assertEquals(gameId, "player1", UPreferences.getString(host.top(), "INGAME_USERNAME"));
            // After a good login the password kept from before reads as "", on every family.
            assertEquals(gameId, "", UPreferences.getString(host.top(), "INGAME_PWD"));
        }
    }

    @Test
    public void twitterResultReachingARecreatedLoginScreenIsIgnored() {
        for (String gameId : new String[] {"1001", "1002"}) {
            start(gameId);
            // The screen was made again while Twitter's page was open, so it never started the sign-in.
            shadowOf(host.top()).callOnActivityResult(140, Activity.RESULT_OK, null);
            host.settle();

            assertTrue(gameId, host.top() instanceof LoginActivity || host.top() instanceof JavaLoginActivity);
        }
    }

    @Test
    public void uncheckedAgreementOnTheNativeScreenRefusesEveryLogin() {
        int login = start("1001");
        // Tapping the box unchecks it, since logins elsewhere succeed without touching it.
        host.tap("j_login_cbox");
        logInOnScreen("player1", "pass123");
        tap("item_login_img", 1);

        assertEquals("Please choose agreement", ShadowToast.getTextOfLatestToast());
        // There are exactly two toasts, one for the password login and one for the icon login.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(reply(login));
    }

    @Test
    public void agreementCheckOfTheServerRefusesTheWebLogin() {
        int login = start("1002");
        // The page reports an unchecked agreement with checked "0" before the login call.
        js("agreementCheck", "{\"checked\":\"0\"}");
        js("login", "{\"ingameUsername\":\"player1\",\"ingamePassword\":\"pass123\"}");

        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("Please choose agreement", ShadowToast.getTextOfLatestToast());
        assertNull(reply(login));
    }

    @Test
    public void rememberedLoginAnswersLuaAtOnceOnTheNextStartAfterTheNotices() {
        // The extra text is spliced into initSDK's JSON, adding regionId "jp".
        start("1004", ",\"regionId\":\"jp\"");
        // Tapping j_login_dialog_7_cbx before the login pushes the token's failure time more than
        // six days ahead.
        host.tap("j_login_dialog_7_cbx");
        host.type("j_login_dialog_id_edt", "player1");
        host.type("j_login_dialog_pwd_edt", "pass123");
        host.tap("j_login_dialog_login_btn");
        host.settle();
        long failureTime = UPreferences.getLong(host.top(), "TOKEN_FAILURE_TIME");
        // The failure time must be beyond now plus 6 × 86,400,000 = 518,400,000 ms.
        assertTrue(failureTime > System.currentTimeMillis() + 6 * DAY_MS);

        // With noticeSwitch "0" the next start shows the notice dialog, and closing it answers Lua
        // with the stored token without any login.
        backend.game("1004").noticeSwitch = "0";
        int login = start("1004");
        assertTrue(host.top() instanceof JavaNoticeDialogActivity);
        host.tap("j_notice_back_1");
        host.settle();

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void expiredRememberedLoginIsClearedAndTheLoginScreenOpens() {
        host.launch();
        UPreferences.putString(host.top(), "TOKEN", "old-token");
        // A failure time one day in the past makes the stored token expired at the next start.
        UPreferences.putLong(host.top(), "TOKEN_FAILURE_TIME", System.currentTimeMillis() - DAY_MS);
        int login = start("1001");

        // start clears the expired token to "" and opens the login screen, and Lua's login stays
        // unanswered.
        assertEquals("", UPreferences.getString(host.top(), "TOKEN"));
        assertTrue(host.top() instanceof JavaLoginActivity);
        assertNull(reply(login));
    }

    @Test
    public void closingTheStartUpNoticeOpensTheLoginScreen() {
        start("1005");
        assertTrue(host.top() instanceof JavaNoticeActivity);
        host.tap("j_notice_back_1");
        host.settle();

        assertTrue(host.top() instanceof JavaLoginActivity);
    }

    @Test
    public void backSdkClearsTheLoginAndOpensTheLoginScreenAgain() {
        start("1001");
        logInOnScreen("player1", "pass123");
        // backSDK on the game activity clears TOKEN and opens the login screen again.
        IngameSdkManager.getInstance().backSDK(game);
        host.settle();

        assertEquals("", UPreferences.getString(game, "TOKEN"));
        assertTrue(host.top() instanceof JavaLoginActivity);
    }

    private void logIn(String gameId, String username, String password) {
        // 1001 uses the full-screen native form, 1004 the native dialog's form, and any other id
        // the page's login call.
        if (gameId.equals("1001")) {
            logInOnScreen(username, password);
        } else if (gameId.equals("1004")) {
            host.type("j_login_dialog_id_edt", username);
            host.type("j_login_dialog_pwd_edt", password);
            host.tap("j_login_dialog_login_btn");
            host.settle();
        } else {
            js("login", "{\"ingameUsername\":\"" + username + "\",\"ingamePassword\":\"" + password + "\"}");
        }
    }

    private void tap(String id, int n) {
        host.tap(id, n);
        host.settle();
    }

    private void js(String method, String json) {
        host.js(method, json);
        host.settle();
    }

    /**
     * The user ends the sign-in screen (signed in as the stand-in's account, or cancelled).
     */
    private void signInResult(String answer) {
        host.result(answer, null);
        host.settle();
    }
}
