/*
 * Covers the questionnaire (centre menu type 9) and the rewards list of gift codes (type 10). Each
 * test walks the same path: start, logInOnScreen, openCentre, then tapMenu. Outcomes are checked
 * on the backend through questAnswers and codeUsedOn, and on the screen left on top. The list
 * helpers scroll a RecyclerView to a position before reading its view holder, because only bound
 * positions have one. Rewards need submmitData's server list first, since the exchange screen
 * picks a server from it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.QuestActivity;
import com.galriren.ingamelibrary.htmlActivity.RewardActivity;
import com.galriren.ingamelibrary.javaActivity.JavaExchangeActivationCodeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaQuestActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRewardActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The questionnaire and the rewards, opened from the personal centre: native (game 1001) and web
 * (game 1002), player1 logged in on the SDK's login screen.
 */
public class QuestRewardTest extends GameTest {

    @Test
    public void answeredQuestionnaireIsSentAndTheCentreCallsItDone() {
        openNativeCentreMenu(9);
        // Question 1, option 2, is stored as answer ["2"] together with its reason.
        pick(1, 2);
        reason(1, "A streamer");
        pick(2, 0);
        // Two picks on question 2 give ["0","2"]; two is the most allowed, as
        // pickOverTheLimitIsUndone shows.
        pick(2, 2);
        // Question 3 takes text; its reason becomes its answer, and its entry has no reason field.
        reason(3, "More maps");
        host.tap("j_quest_submit_btn");
        host.settle();

        // The backend keeps one entry per question, in order, each with its type and required
        // flag.
        assertEquals("[{\"type\":\"0\",\"required\":\"1\",\"answer\":[\"2\"],\"reason\":\"A streamer\"},"
                + "{\"type\":\"1\",\"required\":\"1\",\"answer\":[\"0\",\"2\"],\"reason\":\"\"},"
                + "{\"type\":\"2\",\"required\":\"0\",\"answer\":[\"More maps\"]}]", backend.questAnswers("1001", userId()));
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
        // A second tap on the done questionnaire stays on the centre and only toasts "Submitted".
        tapMenu(9);
        assertTrue(host.top() instanceof JavaPersonalInfoActivity);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredQuestionLeftOpenIsNamedAndNothingSent() {
        openNativeCentreMenu(9);
        // Only question 2 is answered, so required question 1 blocks the submit.
        pick(2, 1);
        host.tap("j_quest_submit_btn");
        host.settle();

        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        assertNull(backend.questAnswers("1001", userId()));
        assertTrue(host.top() instanceof JavaQuestActivity);
    }

    @Test
    public void requiredQuestionLeftOpenWithoutLoginInfoToastsAndSendsNothing() {
        openNativeCentreMenu(9);
        // The static login info is saved and restored in finally, so later tests still see a
        // logged-in player.
        AppInfo loginInfo = GlobalState.loginInfo;
        GlobalState.loginInfo = null;
        try {
            host.tap("j_quest_submit_btn");
            host.settle();
        } finally {
            GlobalState.loginInfo = loginInfo;
        }

        // With no login info, the toast shows empty text and nothing reaches the backend.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(backend.questAnswers("1001", userId()));
        assertTrue(host.top() instanceof JavaQuestActivity);
    }

    @Test
    public void submitWhenTheQuestionnaireFailedToLoadDoesNothing() {
        start("1001");
        logInOnScreen("player1", "pass123");
        openCentre();
        // The backend stops before the menu tap, so the questionnaire cannot load; submit must
        // then leave the screen open without failing.
        backend.stop();
        tapMenu(9);
        host.tap("j_quest_submit_btn");
        host.settle();

        assertTrue(host.top() instanceof JavaQuestActivity);
    }

    @Test
    public void pickOverTheLimitIsUndone() {
        openNativeCentreMenu(9);
        pick(2, 0);
        pick(2, 1);
        // The third pick goes over the limit of 2, so it is unchecked again and toasts.
        CompoundButton third = pick(2, 2);

        assertEquals("Choose at most 2 answers", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isChecked());
    }

    @Test
    public void webQuestionnaireSubmittedShowsAsDoneOnTheCentre() {
        openWebCentre();
        host.js("questionnaireBtn", "{\"questionnairestatus\":\"0\"}");
        host.settle();
        assertTrue(host.top() instanceof QuestActivity);
        // The web page sends three answers for vote 1; the last one is an empty text answer.
        host.js("questSubmit", "{\"voteId\":\"1\",\"answerlist\":[{\"answer\":[\"0\"]},{\"answer\":[\"1\"]},{\"answer\":[\"\"]}]}");
        host.settle();

        assertTrue(host.top() instanceof PersonalInfoActivity);
        // Back on the centre, the page URL ends with questionnairestatus=1.
        assertTrue(centrePage(), centrePage().endsWith("questionnairestatus=1"));
    }

    @Test
    public void codeUsedOnAServerChangesItsStatus() {
        useFirstCodeOnTheSecondServer();

        // "2" is the serverId of the second row that useFirstCodeOnTheSecondServer picked from
        // submmitData's list.
        assertEquals("2", backend.codeUsedOn("1001", userId(), "1"));
        assertTrue(host.top() instanceof JavaRewardActivity);
        assertTrue(host.top().findViewById(R.id.item_reward_status_tv).isShown());
    }

    @Test
    public void exchangeScreenPromptsForTheServer() {
        openExchangeForTheFirstCode();

        // Until a server is chosen, the select field shows this prompt text.
        assertEquals("Chouse server list", ((TextView) host.top().findViewById(R.id.j_exchange_ac_select_tv)).getText().toString());
    }

    @Test
    public void deletingTheLastCodeEmptiesTheList() {
        // The first two codes of game 1001 are removed, so the list starts with one code, and one
        // deletion empties it.
        backend.game("1001").giftCodes.subList(0, 2).clear();
        openRewards();
        host.tap("item_reward_use_delete_tv");
        host.settle();
        // button1 is the dialog's positive button, which confirms the deletion.
        host.tap("button1");
        host.settle();

        assertEquals(0, ((RecyclerView) host.top().findViewById(R.id.j_reward_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void usedCodeIsDeleted() {
        useFirstCodeOnTheSecondServer();
        host.tap("item_reward_use_delete_tv");
        host.settle();
        host.tap("button1");
        host.settle();

        // After the used code is deleted, the first row shows "Launch gift".
        assertEquals("Launch gift", ((TextView) host.top().findViewById(R.id.item_reward_title_tv)).getText().toString());
    }

    @Test
    public void codeCashedOnTheWebIsUsed() {
        openWebCentre();
        host.js("giftBtn", null);
        host.settle();
        assertTrue(host.top() instanceof RewardActivity);
        host.js("rewardSubmit", "{\"code\":\"WELCOME\"}");
        host.settle();

        // For game 1002, codeUsedOn reports an empty string for server "1".
        assertEquals("", backend.codeUsedOn("1002", userId(), "1"));
        assertTrue(host.top() instanceof PersonalInfoActivity);
    }

    @Test
    public void usedCodeIsRefused() {
        openWebCentre();
        host.js("giftBtn", null);
        host.settle();
        host.js("rewardSubmit", "{\"code\":\"LAUNCH\"}");
        host.settle();
        host.js("giftBtn", null);
        host.settle();
        // The same code is submitted a second time, so the backend refuses it and the reward page
        // stays open.
        host.js("rewardSubmit", "{\"code\":\"LAUNCH\"}");
        host.settle();

        assertEquals("Code is used", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof RewardActivity);
    }

    private void useFirstCodeOnTheSecondServer() {
        openExchangeForTheFirstCode();
        host.tap("j_exchange_ac_select_tv");
        host.settle();
        // Row 2 of the picker is "Test server", serverId "2".
        host.tap("item_select_server_tv", 2);
        host.settle();
        host.tap("j_exchange_ac_sure_btn");
        host.settle();
        // The confirm dialog's positive button sends the exchange.
        host.tap("button1");
        host.settle();
    }

    private void openExchangeForTheFirstCode() {
        openRewards();
        host.tap("item_reward_use_delete_tv");
        host.settle();
        assertTrue(host.top() instanceof JavaExchangeActivationCodeActivity);
    }

    /**
     * Opens the native rewards list once Lua has given the role list.
     */
    private void openRewards() {
        start("1001");
        logInOnScreen("player1", "pass123");
        // Lua's role data gives two servers, 1 and 2, which the exchange screen offers to choose
        // from.
        call(SDKHelper::submmitData, "{\"serverId\":\"1\",\"serverList\":[{\"serverId\":\"1\",\"serverName\":\"Server 1\","
                + "\"roleName\":\"Hero\"},{\"serverId\":\"2\",\"serverName\":\"Test server\",\"roleName\":\"Mage\"}]}");
        openCentre();
        tapMenu(10);
    }

    private void openNativeCentreMenu(int type) {
        start("1001");
        logInOnScreen("player1", "pass123");
        openCentre();
        tapMenu(type);
    }

    private void openCentre() {
        host.tap("fm_float_img");
        host.settle();
    }

    private void openWebCentre() {
        start("1002");
        // Game 1002 logs in through the web login page's JS call rather than native fields.
        host.js("login", "{\"ingameUsername\":\"player1\",\"ingamePassword\":\"pass123\"}");
        host.settle();
        openCentre();
        assertTrue(host.top() instanceof PersonalInfoActivity);
    }

    private String centrePage() {
        return ((android.webkit.WebView) host.top().findViewById(R.id.personal_web_view)).getUrl();
    }

    /**
     * Taps the centre's menu button of that type; an ingame user's menu holds every type in order.
     */
    private void tapMenu(int type) {
        RecyclerView menu = host.top().findViewById(R.id.j_personal_recycler);
        // The list scrolls first because findViewHolderForAdapterPosition returns null for
        // positions that are not bound; for example, type 9 is position 8.
        menu.scrollToPosition(type - 1);
        host.settle();
        menu.findViewHolderForAdapterPosition(type - 1).itemView.findViewById(R.id.item_index_ll).performClick();
        host.settle();
    }

    /**
     * Taps the option (from 0) of the question (from 1, below the header) of the questionnaire.
     */
    private CompoundButton pick(int question, int option) {
        // The second child of each question row holds its option buttons.
        ViewGroup options = (ViewGroup) ((ViewGroup) row(question)).getChildAt(1);
        CompoundButton button = (CompoundButton) options.getChildAt(option);
        button.performClick();
        host.settle();
        return button;
    }

    private void reason(int question, String text) {
        ((TextView) row(question).findViewById(R.id.item_quest_reason_edt)).setText(text);
    }

    private View row(int question) {
        RecyclerView list = host.top().findViewById(R.id.j_quest_recycler_view);
        // Position 0 is the header, so the question number equals its adapter position.
        list.scrollToPosition(question);
        host.settle();
        return list.findViewHolderForAdapterPosition(question).itemView;
    }

    private String userId() {
        // This reads an empty string if no user id is saved.
        return UPreferences.getString(game, "USER_ID_KEY", "");
    }
}
