/*
 * Drives the Twitter share of share 1 from the native and web personal centres and from the game's
 * own call. The centre tests open the float window, reach the share, answer the Tweet composer
 * with host.result, then check GameSDK's last log line and the single share log on the backend.
 * The in-game tests call IngameSdkManager.gameInnerShared with a listener that writes each
 * callback into heard, so a test compares what the game heard. Each step is followed by
 * host.settle so that queued work and replies finish before the next tap or check.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.Backend;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.listener.OnGameInnerShareListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Twitter share of the backend's share 1: from the native and web personal centres (reaching
 * GameSDK's share listener, recorded with the backend when the game picks servers, isLuckGame
 * "0"), and in game by the game's own call, its result handed on by GameSDK.
 */
public class TwitterShareTest extends GameTest {
    /**
     * The text of the backend's share 1 for game 1001; the web test swaps in 1002.
     */
    private static final String CONTENT = "I am playing game 1001. Come and play with me!";
    /** What the game's in-game share listener heard: "status award platform shareId content". */
    private final List<String> heard = new ArrayList<>();
    /**
     * One listener per test instance, so a later share with another listener shows that this one
     * hears nothing more.
     */
    private final OnGameInnerShareListener listener = new OnGameInnerShareListener() {
        @Override
        public void onSharedStatus(int status, String award, String platform, String shareId, String content) {
            heard.add(status + " " + award + " " + platform + " " + shareId + " " + content);
        }
    };

    @Test
    public void nativeCentreShareOkReachesTheGameAndIsRecorded() {
        // The game is set up before start, so the SDK starts with these settings.
        backend.addGame("1001", "s3cret").isLuckGame = "0";
        start("1001");
        logInOnScreen("player1", "pass123");
        host.tap("fm_float_img");
        host.settle();
        // Entry 5 of the native centre's menu opens the share popup.
        host.tap("item_index_ll", 5);
        host.settle();
        // The popup's only share icon, Twitter.
        host.tap("item_login_img");
        host.settle();
        // Answers the composer as posted.
        host.result("ok", null);
        host.settle();

        assertSharedAndRecorded(CONTENT);
    }

    @Test
    public void webCentreShareOkReachesTheGameAndIsRecorded() {
        Backend.Game web = backend.addGame("1002", "s3cret");
        // With pageType "1", the float window opens the web personal centre, which the assertion
        // below confirms.
        web.pageType = "1";
        web.isLuckGame = "0";
        start("1002");
        // Logs in through the login page's JS bridge instead of taps.
        host.js("login", "{\"ingameUsername\":\"player1\",\"ingamePassword\":\"pass123\"}");
        host.settle();
        host.tap("fm_float_img");
        host.settle();
        assertTrue(host.top() instanceof PersonalInfoActivity);
        // Presses the page's Twitter button through the JS bridge.
        host.js("shareTwBtn", null);
        host.settle();
        host.result("ok", null);
        host.settle();

        assertSharedAndRecorded(CONTENT.replace("1001", "1002"));
    }

    private void assertSharedAndRecorded(String content) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameSDK");
        // Status 0 with award 100 is the posted outcome that GameSDK logs last.
        assertEquals("shared on twitter: status 0, award 100", logs.get(logs.size() - 1).msg);
        List<Map<String, String>> shares = backend.shareLogs();
        assertEquals(1, shares.size());
        // The user id the backend gives player1.
        assertEquals("10001", shares.get(0).get("userId"));
        assertEquals(content, shares.get(0).get("shareContent"));
        assertEquals("0", shares.get(0).get("shareStatus"));
    }

    @Test
    public void inGameShareOkReachesTheGamesListener() {
        // One heard line: status 0, award 100, platform twitter, share 1, then the content.
        assertEquals(Arrays.asList("0 100 twitter 1 " + CONTENT), sharedInGameAndAnswered("ok"));
    }

    @Test
    public void inGameShareCancelledReachesTheGamesListenerAsFailed() {
        // A cancelled tweet reaches the listener with status 1, the same award and the same
        // content.
        assertEquals(Arrays.asList("1 100 twitter 1 " + CONTENT), sharedInGameAndAnswered("cancel"));
    }

    /**
     * The user shares share 1 in game and answers the Tweet composer; gives what the game heard.
     */
    private List<String> sharedInGameAndAnswered(String answer) {
        logIn();
        shareInGame("1");
        host.result(answer, null);
        host.settle();
        return heard;
    }

    @Test
    public void aSecondInGameShareTellsItsOwnListenerOfItsOwnShare() {
        sharedInGameAndAnswered("ok");
        List<String> second = new ArrayList<>();
        // The backend has no share 2 and refuses it.
        IngameSdkManager.getInstance().gameInnerShared(game, IngameSdkManager.SHARE_TWITTER, "2",
                (status, award, platform, shareId, content) -> second.add(status + " " + shareId));
        host.settle();

        assertEquals(Arrays.asList("1 2"), second);
        assertEquals(1, heard.size());
    }

    @Test
    public void aShareResultBeforeAnyInGameShareIsIgnored() {
        logIn();
        // A result with the share request code and RESULT_OK while no share is pending must reach
        // no listener.
        IngameSdkManager.getInstance().handleShareResult(game, IngameSdkManager.SHARE_REQUEST_CODE, Activity.RESULT_OK, null);
        host.settle();

        assertTrue(heard.isEmpty());
    }

    @Test
    public void inGameShareWithoutTwitterAppToastsAndAsksNothing() {
        // With no shares on the backend, a request would fail and be heard.
        backend.addGame("1001", "s3cret").shares.clear();
        logIn();
        // With the Twitter app gone, the SDK shows a toast instead of opening the composer.
        shadowOf(game.getPackageManager()).deletePackage("com.twitter.android");
        int toasts = ShadowToast.shownToastCount();
        shareInGame("1");

        // Exactly one more toast, and no callback.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void inGameShareWithEmptyShareIdStops() {
        backend.addGame("1001", "s3cret").shares.clear();
        logIn();
        int toasts = ShadowToast.shownToastCount();
        // An empty share id stops before anything shows: no toast and no callback.
        shareInGame("");

        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(heard.isEmpty());
    }

    /**
     * Unlike the reporting tests, this login returns nothing, because the listener checks need no
     * user id.
     */
    private void logIn() {
        start("1001");
        logInOnScreen("player1", "pass123");
    }

    /**
     * The game shares on Twitter from its own screen.
     */
    private void shareInGame(String shareId) {
        // Every in-game share here goes through the shared listener, so its callbacks land in
        // heard.
        IngameSdkManager.getInstance().gameInnerShared(game, IngameSdkManager.SHARE_TWITTER, shareId, listener);
        host.settle();
    }
}
