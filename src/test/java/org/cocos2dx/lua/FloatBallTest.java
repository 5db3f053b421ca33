/*
 * Each test starts game 1001 first and keeps Lua's login id; most then log player1 in on the
 * native screen and open the personal centre through the ball. Helpers read the centre's views
 * from the screen on top, but read the ball and window flags from the game activity, so tests see
 * effects on both. Menu entries are read through the RecyclerView by adapter position. Hide and
 * keep-screen choices are checked through the ball's visibility, SdkConfig.Whethertohide,
 * FLAG_KEEP_SCREEN_ON and the SCREEN_CONTROL preference.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The float ball and the native personal centre, the user logging in through Lua's login on the
 * SDK's screen, on the start's phone-sized screen (where the centre's menu shows whole).
 */
@Config(qualifiers = "w360dp-h640dp")
public class FloatBallTest extends GameTest {
    /**
     * Function id of Lua's login from startGame, checked again after a logout.
     */
    private int login;

    @Before
    public void startGame() {
        login = start("1001");
    }

    @Test
    public void ballTapOpensTheCentreWithTheUsersDetailsAndMenu() {
        logInOnScreen("player1", "pass123");
        openCentre();

        assertEquals("player1", text(R.id.j_personal_username_tv));
        assertEquals("0", text(R.id.j_personal_money_num_tv));
        // An ingame user whose details load gets twelve items; the other cases here get eleven,
        // without change password.
        assertEquals(12, menu().getAdapter().getItemCount());
        assertEquals("Help center", menuName(2));
        assertEquals("Home page", menuName(4));
        assertEquals("Exit", text(R.id.j_personal_logout_btn));
    }

    @Test
    public void centreWithoutTheUsersDetailsTakesTapsOnTheAvatarBindAndQuestionnaire() {
        logInOnScreen("player1", "pass123");
        // The backend knows no such user: the details fail, the menu comes (no change password).
        UPreferences.putString(game, "USER_ID_KEY", "99999");
        openCentre();
        assertEquals(11, menu().getAdapter().getItemCount());

        // These taps on the avatar, bind and menu item 9 come with missing details, and the centre
        // must still be on top afterwards.
        host.tap("j_personal_head_img");
        host.tap("j_personal_bind_tv");
        host.tap("item_index_ll", 9);
        host.settle();
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
    }

    @Test
    public void ballTapWithoutStoredUserOpensNothing() {
        logInOnScreen("player1", "pass123");
        openCentre();
        host.tap("j_personal_logout_btn");
        host.settle();
        // The user leaves the login screen without logging in.
        host.top().finish();
        host.settle();

        host.tap("fm_float_img");
        host.settle();
        // With no stored user after the logout, the ball tap leaves the game on top.
        assertTrue(host.top() instanceof AppActivity);
    }

    @Test
    public void logoutInTheCentreThenNewLoginReachesLua() {
        logInOnScreen("player1", "pass123");
        String firstToken = UPreferences.getString(game, "TOKEN");
        openCentre();
        host.tap("j_personal_logout_btn");
        host.settle();

        assertEquals("", UPreferences.getString(game, "TOKEN"));
        // Logout answers the same pending login id with logout=true and success=false. The next
        // login answers that id again.
        assertEquals("{logout=true,success=false,}", reply(login));
        logInOnScreen("player1", "pass123");
        String token = UPreferences.getString(game, "TOKEN");
        assertNotEquals(firstToken, token);
        // reply returns the latest reply for the id, so this reads the second answer with the new
        // token.
        assertTrue(reply(login), reply(login).contains("token='" + token + "'"));
    }

    @Test
    public void hideFromTheMenuHidesTheBall() {
        logInOnScreen("player1", "pass123");
        openCentre();
        // Menu item 8 closes the centre, hides the ball and sets Whethertohide to "1".
        host.tap("item_index_ll", 8);
        host.settle();

        assertTrue(host.top() instanceof AppActivity);
        assertFalse(ball().isShown());
        assertEquals("1", SdkConfig.Whethertohide);
    }

    @Test
    public void screenControlTogglesTheFlagAndTheStoredState() {
        logInOnScreen("player1", "pass123");
        openCentre();
        host.tap("item_index_ll", 11);
        host.settle();
        // The first tap sets the flag and stores "0", and the second clears it and stores "1", so
        // the stored value is the reverse of the flag.
        assertTrue(keepsScreenOn());
        assertEquals("0", UPreferences.getString(game, "SCREEN_CONTROL"));

        host.tap("item_index_ll", 11);
        host.settle();
        assertFalse(keepsScreenOn());
        assertEquals("1", UPreferences.getString(game, "SCREEN_CONTROL"));
    }

    @Test
    public void exitCancelKeepsTheApp() {
        logInOnScreen("player1", "pass123");
        // exitGame is called as Lua would call it and shows an action sheet.
        call(SDKHelper::exitGame, "{}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // Button 2 closes the sheet and leaves the game running with its token.
        host.tap("action_sheet_button", 2);
        host.settle();
        assertFalse(sheet.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(UPreferences.getString(game, "TOKEN").isEmpty());
    }

    @Test
    public void dragToAnEdgeOffersToHideTheBallAndInsideDoesNot() {
        logInOnScreen("player1", "pass123");
        Dialog before = ShadowDialog.getLatestDialog();
        // A drop at x 150, inside the screen, opens no dialog, so the latest dialog is still the
        // earlier one.
        host.drag(150, 300);
        host.settle();
        assertTrue(before == ShadowDialog.getLatestDialog());

        // A drop at x 0, an edge, opens an action sheet, and button 2 declines and keeps the ball.
        host.drag(0, 300);
        host.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        host.tap("action_sheet_button", 2);
        host.settle();
        assertTrue(ball().isShown());

        host.drag(0, 300);
        host.settle();
        // Each edge drop opens a new sheet, and button 1 on it hides the ball.
        assertTrue(sheet != ShadowDialog.getLatestDialog());
        host.tap("action_sheet_button", 1);
        host.settle();
        assertFalse(ball().isShown());
        assertEquals("1", SdkConfig.Whethertohide);
    }

    @Test
    public void changePasswordButtonOnlyForIngameUsers() {
        // The first login icon is the visitor's.
        host.tap("item_login_img", 1);
        host.settle();
        openCentre();

        // A visitor gets no change-password item, so there are eleven.
        assertEquals(11, menu().getAdapter().getItemCount());
    }

    private void openCentre() {
        host.tap("fm_float_img");
        host.settle();
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
    }

    private RecyclerView menu() {
        return host.top().findViewById(R.id.j_personal_recycler);
    }

    /**
     * The name of the menu's button of that type (the backend lists the types 1 to 12 in order).
     */
    private String menuName(int type) {
        // The adapter position is the type minus one, so type 2 reads position 1.
        // findViewHolderForAdapterPosition gives null for an item that was not laid out.
        return ((TextView) menu().findViewHolderForAdapterPosition(type - 1).itemView.findViewById(R.id.item_index_name)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private View ball() {
        // The ball is looked up in the game activity, not in the screen on top.
        return game.findViewById(R.id.fm_float_img);
    }

    private boolean keepsScreenOn() {
        // Masks the window flags with FLAG_KEEP_SCREEN_ON, and any non-zero result means the bit
        // is set.
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
