package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The float ball and the native personal centre, the user logging in through Lua's login on the
 * SDK's screen.
 */
public class FloatBallTest extends GameTest {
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
        assertEquals(12, menu().getAdapter().getItemCount());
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
        assertEquals("{logout=true,success=false,}", reply(login));
        logInOnScreen("player1", "pass123");
        String token = UPreferences.getString(game, "TOKEN");
        assertNotEquals(firstToken, token);
        assertTrue(reply(login), reply(login).contains("token='" + token + "'"));
    }

    @Test
    public void hideFromTheMenuHidesTheBall() {
        logInOnScreen("player1", "pass123");
        openCentre();
        tapMenu("8");

        assertTrue(host.top() instanceof AppActivity);
        assertFalse(ball().isShown());
        assertEquals("1", SdkConfig.Whethertohide);
    }

    @Test
    public void screenControlTogglesTheFlagAndTheStoredState() {
        logInOnScreen("player1", "pass123");
        openCentre();
        tapMenu("11");
        assertTrue(keepsScreenOn());
        assertEquals("0", UPreferences.getString(game, "SCREEN_CONTROL"));

        tapMenu("11");
        assertFalse(keepsScreenOn());
        assertEquals("1", UPreferences.getString(game, "SCREEN_CONTROL"));
    }

    @Test
    public void exitCancelKeepsTheApp() {
        logInOnScreen("player1", "pass123");
        call(SDKHelper::exitGame, "{}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        click(sheet, "Cancel");
        assertFalse(sheet.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(UPreferences.getString(game, "TOKEN").isEmpty());
    }

    @Test
    public void dragToAnEdgeOffersToHideTheBallAndInsideDoesNot() {
        logInOnScreen("player1", "pass123");
        Dialog before = ShadowDialog.getLatestDialog();
        host.drag(150, 200);
        host.settle();
        assertTrue(before == ShadowDialog.getLatestDialog());

        host.drag(0, 200);
        host.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, "Cancel");
        assertTrue(ball().isShown());

        host.drag(0, 200);
        host.settle();
        assertTrue(sheet != ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog(), "Hide");
        assertFalse(ball().isShown());
        assertEquals("1", SdkConfig.Whethertohide);
    }

    @Test
    public void changePasswordButtonOnlyForIngameUsers() {
        assertTrue(host.top() instanceof JavaLoginActivity);
        // The first login icon is the visitor's.
        RecyclerView icons = host.top().findViewById(R.id.j_login_recyclerview);
        icons.getChildAt(0).findViewById(R.id.item_login_img).performClick();
        host.settle();
        openCentre();

        assertEquals(11, menu().getAdapter().getItemCount());
    }

    private void openCentre() {
        host.tap("fm_float_img");
        host.settle();
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
    }

    /**
     * Taps the centre's menu button of that type; an ingame user's menu holds every type in order.
     */
    private void tapMenu(String type) {
        int position = Integer.parseInt(type) - 1;
        menu().scrollToPosition(position);
        host.settle();
        menu().findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_index_ll).performClick();
        host.settle();
    }

    private RecyclerView menu() {
        return host.top().findViewById(R.id.j_personal_recycler);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private View ball() {
        return game.findViewById(R.id.fm_float_img);
    }

    private boolean keepsScreenOn() {
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Clicks the row of the sheet that shows the text.
     */
    private void click(Dialog sheet, String label) {
        ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
        rows = (ViewGroup) rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(label)) {
                row.performClick();
            }
        }
        host.settle();
    }
}
