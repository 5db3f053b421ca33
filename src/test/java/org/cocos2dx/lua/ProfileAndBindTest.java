package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.htmlActivity.BindIngameUserActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyUserActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaBindUserActivity;
import com.galriren.ingamelibrary.javaActivity.JavaModifyUserActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile edit with a new avatar and account binding, each from the personal centre as the user
 * opens it: the native centre of game 1001, the web centre of game 1002.
 */
public class ProfileAndBindTest extends GameTest {
    /** The picture the user picks or takes, and crops. */
    private static final String PICTURE = "src/main/res/mipmap-xhdpi/default_icon.png";

    @After
    public void signOut() {
        GoogleSignIn.setAccountForTest(null, null, null);
    }

    @Test
    public void nativeProfileEditUploadsThePickedAvatarAndTheCentreShowsTheNewValues() throws Exception {
        start("1001");
        logInOnScreen("player1", "pass123");
        openNativeCentre();
        host.tap("j_personal_head_img");
        host.settle();
        assertEquals("player1", text(R.id.j_modify_nickname_edt));

        host.tap("j_modify_head_img");
        host.settle();
        String url = uploadAvatar(1);
        assertArrayEquals(Files.readAllBytes(Paths.get(PICTURE)), download(url));

        host.type("j_modify_nickname_edt", "Hero");
        host.tap("j_modify_sure_btn");
        host.settle();
        assertEquals("Update success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
        assertEquals("Hero", text(R.id.j_personal_nickname_tv));
        assertEquals("10", text(R.id.j_personal_money_num_tv));
        // The profile was sent with the upload's URL.
        host.tap("j_personal_head_img");
        host.settle();
        UserBean user = (UserBean) host.top().getIntent().getSerializableExtra("user");
        assertEquals(url, user.getHead_icon());
    }

    @Test
    public void nativeProfileEditMadeAnewWhileTheCameraOrCropIsOpenUploadsThePicture() throws Exception {
        start("1001");
        logInOnScreen("player1", "pass123");
        openNativeCentre();
        host.tap("j_personal_head_img");
        host.settle();
        byte[] picture = Files.readAllBytes(Paths.get(PICTURE));
        // The camera (row 2, after its permissions), then the album (row 1, its gallery); each crops.
        int uploads = 0;
        for (int row = 2; row >= 1; row--) {
            host.tap("j_modify_head_img");
            host.settle();
            host.tap("action_sheet_button", row);
            host.settle();
            answer(row == 2 ? null : PICTURE);
            // The device turns while the camera or the crop is open: Android makes the editor anew.
            host.recreate();
            answer(PICTURE);
            if (row == 2) {
                answer(PICTURE);
            }
            String url = UPreferences.getString(game, "HEAD_URL");
            assertEquals(backend.url() + "/upload/" + ++uploads + ".png", url);
            assertArrayEquals(picture, download(url));
        }
    }

    @Test
    public void webProfileEditSendsTheTakenPhotosUrl() {
        logInOnWebScreen(start("1002"), "player1", "pass123");
        openWebCentre();
        host.js("infochangemBtn", null);
        host.settle();
        host.js("changeHeadIcon", null);
        host.settle();
        String url = uploadAvatar(2);
        assertEquals("javascript:OcCallJs(\"" + url.replace("/", "\\/") + "\")",
                shadowOf(host.top().<WebView>findViewById(R.id.modify_user_web_view)).getLastLoadedUrl());

        host.js("editUserInfoSubmit", "{\"nickname\":\"Hi\",\"idcode\":\"\",\"email\":\"\",\"phone\":\"\"}");
        host.settle();
        assertEquals("Nickname length 3-30", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ModifyUserActivity);

        host.js("editUserInfoSubmit", "{\"nickname\":\"Hero\",\"idcode\":\"12345678901234567X\",\"born\":\"2000-01-02\"}");
        host.settle();
        assertEquals("Update success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof PersonalInfoActivity);
    }

    @Test
    public void webProfileRecreatedWhileTheCameraOrTheCropIsOpenUploadsThePicture() {
        logInOnWebScreen(start("1002"), "player1", "pass123");
        openWebCentre();
        host.js("infochangemBtn", null);
        host.settle();
        // The camera, allowed, then the screen recreated while it is open.
        pickHeadIcon(2);
        answer(null);
        host.recreate();
        answer(PICTURE);
        answer(PICTURE);
        String taken = UPreferences.getString(game, "HEAD_URL");
        assertTrue(taken.contains("/upload/"));
        // The album, then the screen recreated while the crop is open.
        pickHeadIcon(1);
        answer(PICTURE);
        host.recreate();
        answer(PICTURE);
        assertTrue(host.top() instanceof ModifyUserActivity);
        assertNotEquals(taken, UPreferences.getString(game, "HEAD_URL"));
    }

    @Test
    public void nativeVisitorBindsANewIngameAccountAndTheGameGetsTheNewToken() {
        start("1001");
        String visitorToken = openBindAsVisitor();
        // The first way is the ingame account; binding it opens on an existing account.
        host.tap("item_login_img", 1);
        host.settle();
        assertEquals("Click bind new", text(R.id.j_bind_ingame_change_tv));
        host.tap("j_bind_ingame_change_tv");
        assertEquals("Click bind old", text(R.id.j_bind_ingame_change_tv));
        host.type("j_bind_ingame_id_edt", "hero01");
        host.type("j_bind_ingame_pwd_edt", "pass456");
        host.type("j_bind_ingame_confirm_pwd_edt", "pass456");
        host.tap("j_bind_ingame_sure_btn");
        host.settle();

        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
        assertEquals("hero01", text(R.id.j_personal_username_tv));
        assertEquals("", UPreferences.getString(game, "INGAME_PWD"));
        String token = UPreferences.getString(game, "TOKEN");
        assertNotEquals(visitorToken, token);
        assertTrue(reply(call(SDKHelper::login, "{}")).contains("token='" + token + "'"));
        // No longer a visitor: the bind label opens the profile.
        assertEquals("Personaldetails", text(R.id.j_personal_bind_tv));
        host.tap("j_personal_bind_tv");
        host.settle();
        assertTrue(host.top() instanceof JavaModifyUserActivity);
    }

    @Test
    public void webIngameUserLinksGoogleAndThenLogsInWithIt() {
        GoogleSignIn.setAccountForTest("g-42", "Gina", "gina@example.com");
        logInOnWebScreen(start("1002"), "player1", "pass123");
        String userId = UPreferences.getString(game, "USER_ID_KEY");
        openWebCentre();
        host.js("bindUserBtn", null);
        host.settle();
        host.js("bindUserType", "{\"type\":\"7\"}");
        host.settle();
        answer(null);

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof PersonalInfoActivity);
        host.js("outBtn", null);
        host.settle();
        host.js("googleLogin", "{}");
        host.settle();
        answer(null);
        assertEquals(userId, UPreferences.getString(game, "USER_ID_KEY"));
    }

    @Test
    public void nativeVisitorLinkOfAGoogleAccountThatHasItsOwnAccountIsRefused() {
        GoogleSignIn.setAccountForTest("g-42", "Gina", "gina@example.com");
        start("1001");
        // The Google account logs in once (the second login icon), then the user logs out.
        host.tap("item_login_img", 2);
        host.settle();
        answer(null);
        openNativeCentre();
        host.tap("j_personal_logout_btn");
        host.settle();
        String visitorToken = openBindAsVisitor();
        // Google is the bind screen's fourth way.
        host.tap("item_login_img", 4);
        host.settle();
        answer(null);

        assertEquals("Is binding", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JavaBindUserActivity);
        assertEquals(visitorToken, UPreferences.getString(game, "TOKEN"));
    }

    @Test
    public void webVisitorBindOfATakenNameIsRefusedThenAFreeNameBinds() {
        logInOnWebScreen(start("1002"), null, null);
        openWebCentre();
        host.js("bindUserBtn", null);
        host.settle();
        host.js("bindUserType", "{\"type\":\"8\",\"jumpurl\":\"http://127.0.0.1/h5/bind.html\"}");
        host.settle();
        assertTrue(host.top() instanceof BindIngameUserActivity);
        assertEquals("http://127.0.0.1/h5/bind.html",
                host.top().<WebView>findViewById(R.id.bind_ingame_user_web_view).getUrl());

        String bind = "{\"isNew\":\"0\",\"ingamePassword\":\"pass456\",\"confirmPassword\":\"pass456\",\"ingameUsername\":";
        host.js("bindUserSubmit", bind + "\"player1\"}");
        host.settle();
        assertEquals("Ingame username is error", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof BindIngameUserActivity);

        host.js("bindUserSubmit", bind + "\"hero01\"}");
        host.settle();
        assertTrue(host.top() instanceof PersonalInfoActivity);
        assertEquals("hero01", UPreferences.getString(game, "INGAME_USERNAME"));
        assertEquals("", UPreferences.getString(game, "INGAME_PWD"));
    }

    /**
     * Logs in on the web login page with the account, or as a visitor without one.
     */
    private void logInOnWebScreen(int login, String username, String password) {
        if (username == null) {
            host.js("openidLogin", "{\"target\":\"visitor\"}");
        } else {
            host.js("login", "{\"ingameUsername\":\"" + username + "\",\"ingamePassword\":\"" + password + "\"}");
        }
        host.settle();
        assertTrue(reply(login).contains("success=true"));
    }

    /**
     * Logs in as a visitor on the native login screen (its first icon) and opens the bind screen
     * from the centre; gives the visitor's token.
     */
    private String openBindAsVisitor() {
        host.tap("item_login_img", 1);
        host.settle();
        String visitorToken = UPreferences.getString(game, "TOKEN");
        openNativeCentre();
        host.tap("j_personal_bind_tv");
        host.settle();
        assertTrue(host.top() instanceof JavaBindUserActivity);
        return visitorToken;
    }

    private void openNativeCentre() {
        host.tap("fm_float_img");
        host.settle();
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
    }

    private void openWebCentre() {
        host.tap("fm_float_img");
        host.settle();
        assertTrue(host.top() instanceof PersonalInfoActivity);
    }

    /**
     * Taps the avatar sheet's row (1 the album, 2 the camera), allows the permissions it asks for,
     * gives the picture to the gallery or camera and to the crop; gives the uploaded URL.
     */
    private String uploadAvatar(int row) {
        host.tap("action_sheet_button", row);
        host.settle();
        answer(null);
        answer(PICTURE);
        answer(PICTURE);
        return UPreferences.getString(game, "HEAD_URL");
    }

    /**
     * The web profile's avatar: the page's call, then the sheet's row (1 the album, 2 the camera).
     */
    private void pickHeadIcon(int row) {
        host.js("changeHeadIcon", null);
        host.settle();
        host.tap("action_sheet_button", row);
        host.settle();
    }

    /**
     * The user's answer in the outside app or the system's dialog that waits: ok, with the file.
     */
    private void answer(String file) {
        host.result("ok", file);
        host.settle();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
