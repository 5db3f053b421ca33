/*
 * Drives the register, forgotten-password reset and password-change flows end to end against the
 * start's backend, using GameTest's start, which initialises the SDK and makes Lua's login call.
 * Native screens are driven by tapping and typing into views named by id strings, and web screens
 * by page, which replays a page's call to its JavaScript object and then settles. Each success
 * path ends with assertLuaGotTheStoredToken, so a flow passes only when the login id from start
 * gets the stored token and the game is on top again. Refusals are read from the latest toast and
 * from reply staying null. The backend's behaviours list and codeSentTo expose the register
 * request and each one-time code it issued.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;


import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.ForgetPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.RegisterActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaModifyPwdActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRegisterActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering, resetting a forgotten password and changing the password, with Lua's initSDK and
 * login through AppActivity and the user on the SDK's screens as the app opens them: game 1001
 * native, 1002 web, 1003 web dialog, 1009 native dialog with test accounts; on the start's screen,
 * where the personal centre's menu shows whole.
 */
@Config(qualifiers = "w360dp-h640dp")
public class AppActivityAccountTest extends GameTest {

    @Test
    public void registerOnTheNativeScreenThenLogInWithTheNewAccount() {
        // login holds the function id of Lua's pending login, which the register and later login
        // must answer.
        int login = start("1001");
        host.tap("j_login_register_tv");
        host.settle();
        // An empty phone is accepted here, while the check table shows that "123" is refused.
        fillRegisterForm("j_register_", "newbie", "abc123", "abc123", "newbie@example.com", "");
        host.tap("j_register_confirm_btn");
        host.settle();

        assertEquals("Register success", ShadowToast.getTextOfLatestToast());
        // The backend's first recorded behaviour must be the register, with sourceType "ingame" in
        // its JSON. The whole list is the failure message, so a mismatch shows every entry.
        assertTrue(backend.behaviours().toString(), backend.behaviours().get(0).matches("register \\{.*\"sourceType\":\"ingame\".*"));
        // After the register the login screen is on top again, which logInOnScreen asserts before
        // typing.
        logInOnScreen("newbie", "abc123");
        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void webRegisterRefusesATakenNameThenTheNewAccountLogsIn() {
        int login = start("1002");
        page("registerBtn", null);
        // player1 already exists in the start's backend, so this register is refused and the
        // register screen stays.
        page("registerSubmit", "{\"ingameUsername\":\"player1\",\"ingamePassword\":\"abc123\",\"confirmPassword\":\"abc123\"}");
        assertEquals("Ingame username is error", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof RegisterActivity);

        // A fresh name succeeds and returns to the web LoginActivity, where the new account must
        // still log in before Lua gets a token.
        page("registerSubmit", "{\"ingameUsername\":\"webbie\",\"ingamePassword\":\"abc123\",\"confirmPassword\":\"abc123\"}");
        assertEquals("Register success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof LoginActivity);
        logInOnThePage("webbie", "abc123");

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void inlineRegisterOnTheWebDialogLogsStraightIn() {
        int login = start("1003");
        // The dialog's register logs straight in, so no login call is made before Lua's token is
        // checked.
        page("registerSubmit", "{\"ingameUsername\":\"webbie\",\"ingamePassword\":\"abc123\",\"confirmPassword\":\"abc123\","
                + "\"email\":\"\",\"phone\":\"09012345678\",\"testUser\":\"0\"}");

        assertLuaGotTheStoredToken(login);
        assertTrue(backend.behaviours().toString(), backend.behaviours().get(0).matches("register \\{.*\"sourceType\":\"ingame\".*"));
    }

    /**
     * Each step breaks the check it expects and every later one; the screen's own message shows
     * at once, before any reply could come, and the screen stays. The dialog's test register then
     * logs the new account straight in.
     */
    @Test
    public void registerChecksOfTheNativeScreensComeInTheirOrder() {
        // The id of this first login is dropped, because the checks on the 1001 screen expect no
        // reply.
        start("1001");
        host.tap("j_login_register_tv");
        host.settle();
        assertRegisterChecks("j_register_", "j_register_confirm_btn");
        assertTrue(host.top() instanceof JavaRegisterActivity);

        // A second start launches the game again and gives a new login id, which is the only one
        // checked at the end.
        int login = start("1009");
        // The register form opens inside JavaLoginDialogActivity, which stays on top through all
        // the checks.
        host.tap("j_login_dialog_register_tv");
        assertRegisterChecks("j_ld_register_", "j_ld_register_test_btn");
        assertTrue(host.top() instanceof JavaLoginDialogActivity);
        // tester1 with a phone and no email passes every check in the table.
        fillRegisterForm("j_ld_register_", "tester1", "abc123", "abc123", "", "09012345678");
        host.tap("j_ld_register_test_btn");
        host.settle();

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void forgottenPasswordIsResetByTheCodeThenOnlyTheNewOneLogsIn() {
        // The account has both an email and a phone, so the reset can send its code to the phone.
        backend.addAccount("newbie", "abc123", "newbie@example.com", "09012345678");
        int login = start("1001");
        host.tap("j_login_forget_pwd_tv");
        host.settle();
        host.type("j_forget_id_edt", "newbie");
        host.tap("j_forget_change_tv");
        host.type("j_forget_phone_email_edt", "09012345678");
        host.tap("j_forget_send_code_tv");
        host.settle();
        // codeSentTo reads the code the backend issued for that phone, so the test needs no fixed
        // value.
        host.type("j_forget_code_edt", backend.codeSentTo("09012345678"));
        host.type("j_forget_new_pwd_edt", "newpass1");
        host.type("j_forget_confirm_pwd_edt", "newpass1");
        host.tap("j_forget_confirm_btn");
        host.settle();

        // The old password must now get the password error and leave Lua's login unanswered.
        logInOnScreen("newbie", "abc123");
        assertEquals("Ingame password is error", ShadowToast.getTextOfLatestToast());
        assertNull(reply(login));
        logInOnScreen("newbie", "newpass1");
        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void countdownBlocksASecondCodeUntilItEnds() {
        backend.addAccount("newbie", "abc123", "newbie@example.com", "");
        start("1001");
        host.tap("j_login_forget_pwd_tv");
        host.settle();
        host.type("j_forget_id_edt", "newbie");
        host.type("j_forget_phone_email_edt", "newbie@example.com");
        host.tap("j_forget_send_code_tv");
        host.settle();
        // Toasts shown after the first send. The second tap, made during the countdown, must add
        // none.
        int toasts = ShadowToast.shownToastCount();

        host.tap("j_forget_send_code_tv");
        host.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Advances the main looper 61 seconds, past the countdown, so the next tap sends again and
        // adds one "Success" toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.tap("j_forget_send_code_tv");
        host.settle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void wrongCodeIsRefusedOnTheWebPageAndTheRightOneResetsThePassword() {
        backend.addAccount("newbie", "abc123", "newbie@example.com", "");
        int login = start("1002");
        page("forgetBtn", null);
        page("sendForgetCode", "{\"ingameUsername\":\"newbie\",\"email\":\"newbie@example.com\"}");
        WebView page = host.top().findViewById(R.id.forget_pwd_web_view);
        // The page learns of the sent code through its sendCodeCallJs function, called with "1".
        assertEquals("javascript:sendCodeCallJs(\"1\")", shadowOf(page).getLastLoadedUrl());
        String code = backend.codeSentTo("newbie@example.com");

        // Picks a code that differs from the real one: "111111" when the real code is "000000",
        // otherwise "000000". For example, a real 483920 gives "000000".
        editPwd(code.equals("000000") ? "111111" : "000000");
        assertEquals("Code is error", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ForgetPwdActivity);
        // The right code resets the password and brings back the web login page.
        editPwd(code);
        assertTrue(host.top() instanceof LoginActivity);
        logInOnThePage("newbie", "newpass1");

        assertLuaGotTheStoredToken(login);
    }

    @Test
    public void newPasswordsSentFromTheWebResetPageAreNotLogged() {
        start("1002");
        page("forgetBtn", null);
        // Whether this code is accepted does not matter; only the log output is checked.
        editPwd("000000");
        // No LogUtils message may contain the new password, and the message itself is the failure
        // text.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("LogUtils")) {
            assertFalse(log.msg, log.msg.contains("newpass1"));
        }
    }

    @Test
    public void passwordChangedFromTheNativeCentreThenTheNewOneLogsIn() {
        backend.addAccount("newbie", "abc123", "newbie@example.com", "");
        int login = start("1001");
        logInOnScreen("newbie", "abc123");
        openCentre();
        // Menu item 12 of item_index_ll must open JavaModifyPwdActivity for this logged-in
        // account.
        host.tap("item_index_ll", 12);
        host.settle();
        assertTrue(host.top() instanceof JavaModifyPwdActivity);
        host.type("j_modify_phone_email_edt", "newbie@example.com");
        host.tap("j_modify_send_code_tv");
        host.settle();
        host.type("j_modify_code_edt", backend.codeSentTo("newbie@example.com"));
        host.type("j_modify_new_pwd_edt", "newpass1");
        host.type("j_modify_confirm_pwd_edt", "newpass1");
        host.tap("j_modify_confirm_btn");
        host.settle();
        // Logging out from the centre brings back the login screen for the login with the new
        // password.
        host.tap("j_personal_logout_btn");
        host.settle();

        logInOnScreen("newbie", "newpass1");
        assertLuaGotTheStoredToken(login);
    }

    /**
     * The page's check type comes with its address (htmlId 21): the phone, the user's only one.
     */
    @Test
    public void passwordChangedFromTheWebCentreByPhoneThenTheNewOneLogsIn() {
        // The email is empty, so the phone is the only address the code can go to.
        backend.addAccount("newbie", "abc123", "", "09012345678");
        int login = start("1002");
        logInOnThePage("newbie", "abc123");
        openCentre();
        page("editUserPwdBtn", "{\"type\":\"1\"}");
        assertTrue(host.top() instanceof ModifyPwdActivity);
        page("sendForgetCode", "{\"email\":\"\",\"phone\":\"09012345678\"}");
        page("changePassword", "{\"ingamePassword\":\"newpass1\",\"confirmPassword\":\"newpass1\",\"email\":\"\","
                + "\"phone\":\"09012345678\",\"code\":\"" + backend.codeSentTo("09012345678") + "\"}");
        // The test leaves through outBtn before logging in on the page with the new password.
        page("outBtn", null);

        logInOnThePage("newbie", "newpass1");
        assertLuaGotTheStoredToken(login);
    }

    /**
     * Each row holds username, password, confirm, email and phone, then the toast it expects. Each
     * row fixes the previous row's error, so the rows follow the screen's order of checks. For
     * example, "abc" against "abd" in the fourth row gives the format error rather than the
     * mismatch, so the format is checked first.
     */
    private void assertRegisterChecks(String form, String button) {
        String[][] steps = {
            {"", "abc", "abd", "bad", "123", "Ingame username is empty"},
            {"tester1", "", "abd", "bad", "123", "Ingame password is empty"},
            {"tester1", "abc", "", "bad", "123", "Confirm password is empty"},
            {"tester1", "abc", "abd", "bad", "123", "Ingame password is incorrectly formatted"},
            {"tester1", "abc123", "abd", "bad", "123", "Confirm password is error"},
            {"tester1", "abc123", "abc123", "bad", "123", "Email is error"},
            {"tester1", "abc123", "abc123", "tester1@example.com", "123", "Phone is error"},
        };
        for (String[] step : steps) {
            fillRegisterForm(form, step[0], step[1], step[2], step[3], step[4]);
            // The count is taken before the tap and there is no settle before the assert, so
            // exactly one new toast proves the message comes at once.
            int toasts = ShadowToast.shownToastCount();
            host.tap(button);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(step[5], ShadowToast.getTextOfLatestToast());
            // Settles before the next row so that nothing queued by this tap lands in the next
            // row's count.
            host.settle();
        }
    }

    /**
     * Each id is the form prefix plus a fixed suffix, for example "j_register_" + "id_edt". All
     * five fields are typed on every call, overwriting whatever the previous row left.
     */
    private void fillRegisterForm(String form, String username, String password, String confirm, String email, String phone) {
        host.type(form + "id_edt", username);
        host.type(form + "pwd_edt", password);
        host.type(form + "confirm_pwd_edt", confirm);
        host.type(form + "email_edt", email);
        host.type(form + "phone_edt", phone);
    }

    /**
     * Taps the float ball, which opens the personal centre.
     */
    private void openCentre() {
        host.tap("fm_float_img");
        host.settle();
    }

    /**
     * Makes the call that the web page of the screen on top makes to its Answer object.
     */
    private void page(String method, String json) {
        // Settling lets the screen's reply, any new screen and any toasts land before the caller
        // asserts.
        host.js(method, json);
        host.settle();
    }

    private void logInOnThePage(String username, String password) {
        // The JSON is built by concatenation, so the name and password must not contain quotes.
        page("login", "{\"ingameUsername\":\"" + username + "\",\"ingamePassword\":\"" + password + "\"}");
    }

    /**
     * The account is always newbie with the new password newpass1; only the code changes between
     * calls.
     */
    private void editPwd(String code) {
        page("editPwd", "{\"ingameUsername\":\"newbie\",\"ingamePassword\":\"newpass1\",\"confirmPassword\":\"newpass1\","
                + "\"email\":\"newbie@example.com\",\"phone\":\"\",\"code\":\"" + code + "\"}");
    }
}
