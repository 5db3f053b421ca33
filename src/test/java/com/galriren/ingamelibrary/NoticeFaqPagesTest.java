/*
 * Drives the start-up notices, the notice board and the FAQ screens against a fresh backend, where
 * each test configures game 1001 before the app starts. Setup points the SDK at the backend
 * through the ingame.server system property, and teardown clears that property and stops the
 * server. Each test sets switches and notice lists on the game, starts the SDK through the Lua
 * bridge (startSdk, optionally followed by Lua's login), then inspects the top activity after each
 * tap or JavaScript call. Every one of those steps settles queued work before the next assertion.
 */
package com.galriren.ingamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeActivity;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaFaqDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaFaqListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SDKHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHost;

/**
 * The start-up notices before the login (Lua login through IngameSdkManager.isShowLogin), the
 * notice board, the FAQ and the Twitter page, with the backend's game 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFaqPagesTest {
    private Backend backend;
    private Backend.Game game;
    private AppHost host;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        game = backend.addGame("1001", "s3cret");
        // The SDK reads its server address from this property; it is set before any SDK call in
        // the tests.
        System.setProperty("ingame.server", backend.url());
        host = new AppHost();
    }

    @After
    public void stopBackend() {
        // Cleared so that no later test uses this stopped backend's address.
        System.clearProperty("ingame.server");
        backend.stop();
    }

    @Test
    public void secondNoticeShowsBeforeLogin() {
        // With two notices the dialog shows two pages: the second layout, showing "Welcome", comes
        // first; its back button moves to the first layout with the added notice, and that
        // layout's back button leads on to the login dialog.
        game.noticeSwitch = "0";
        game.screenType = "1";
        game.notices.add(new String[]{"Maintenance", "<p>Tonight.</p>"});
        loginAfterStart();
        assertTrue(host.top() instanceof JavaNoticeDialogActivity);
        assertEquals("Welcome", text(R.id.j_notice_title_2));

        tap("j_notice_back_2");
        assertTrue(host.top() instanceof JavaNoticeDialogActivity);
        assertEquals("Maintenance", text(R.id.j_notice_title_1));
        tap("j_notice_back_1");
        assertTrue(host.top() instanceof JavaLoginDialogActivity);
    }

    @Test
    public void webNoticeShowsSecondPageBeforeLogin() {
        // pageType "1" selects the web notice screen, which loads notice1.html, then notice2.html
        // on the page's first closeBtn call, then the login page on the second.
        game.noticeSwitch = "0";
        game.pageType = "1";
        game.notices.add(new String[]{"Maintenance", "<p>Tonight.</p>"});
        loginAfterStart();
        assertTrue(host.top() instanceof NoticeActivity);
        WebView page = host.top().findViewById(R.id.notice_web_view_01);
        assertEquals(backend.url() + "/h5/notice1.html", shadowOf(page).getLastLoadedUrl());

        js("closeBtn");
        assertEquals(backend.url() + "/h5/notice2.html", shadowOf(page).getLastLoadedUrl());
        js("closeBtn");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void switchesHideTheBackAndServiceButtons() {
        game.noticeSwitch = "0";
        // With these two switches set to "1", the back, help and Twitter buttons are all expected
        // to be GONE.
        game.noticeCloseSwitch = "1";
        game.contactSwitch = "1";
        loginAfterStart();
        assertTrue(host.top() instanceof JavaNoticeActivity);
        for (int id : new int[]{R.id.j_notice_back_1, R.id.j_notice_service_1, R.id.j_notice_twitter_1}) {
            assertEquals(View.GONE, host.top().findViewById(id).getVisibility());
        }
    }

    @Test
    public void noticeButtonsOpenServiceAndTheTwitterPageWithItsUrl() {
        game.noticeSwitch = "0";
        loginAfterStart();
        assertEquals("Help center", text(R.id.j_notice_service_1));
        tap("j_notice_service_1");
        assertTrue(host.top() instanceof JavaServiceActivity);
        // Going back returns to the notice screen before its Twitter button is tapped.
        host.pressBack();
        host.settle();
        tap("j_notice_twitter_1");
        assertTrue(host.top() instanceof TwitterBtnActivity);
        WebView page = host.top().findViewById(R.id.twitter_btn_web_view);
        assertEquals(backend.url() + "/h5/twitter.html", shadowOf(page).getLastLoadedUrl());

        tap("title_back_tv");
        assertTrue(host.top() instanceof JavaNoticeActivity);
    }

    @Test
    public void noticeBoardTabToDetailAndCloseClosesBoth() {
        // Board notice fields in order: type, title, HTML body, time and an empty last field.
        game.boardNotices.add(new String[]{"2", "Double drops", "<p>All week.</p>", "2024-05-04", ""});
        open(JavaNoticeListActivity.class, null);
        // All four board notices are listed; the maintenance tab then shows none of them and the
        // event tab shows two.
        assertEquals(4, rows(R.id.j_notice_list_recycler));
        tap("j_notice_list_mainte_tv");
        assertEquals(0, rows(R.id.j_notice_list_recycler));
        tap("j_notice_list_event_tv");
        assertEquals(2, rows(R.id.j_notice_list_recycler));
        // Reads the time view of the first shown row.
        assertEquals("2024-05-04", text(R.id.item_notice_time));

        tap("item_notice_rl", 2);
        assertTrue(host.top() instanceof JavaNoticeDetailActivity);
        assertEquals("Login bonus", text(R.id.j_notice_detail_title_tv));
        // The detail's title bar shows the event tab text taken from the login info.
        assertEquals(GlobalState.loginInfo.getEventTabText(), text(R.id.j_title_tv));
        // Closing the detail also closes the list beneath it, returning to the game's AppActivity.
        tap("j_notice_detail_close_btn");
        assertTrue(host.top() instanceof AppActivity);
    }

    @Test
    public void faqListRowOpensItsDetail() {
        open(JavaFaqListActivity.class, null);
        assertEquals(2, rows(R.id.j_faq_list_recycler));

        // Tapping the second row opens the detail with that entry's title and time.
        tap("item_faq_rl", 2);
        assertTrue(host.top() instanceof JavaFaqDetailActivity);
        assertEquals("I forgot my password", text(R.id.j_faq_detail_title_tv));
        assertEquals("2024-04-02", text(R.id.j_faq_detail_time_tv));
    }

    @Test
    public void faqListAndANoticeOpenWithoutLoginInfo() {
        startSdk();
        AppInfo loginInfo = GlobalState.loginInfo;
        // GlobalState is static, so the login info is cleared only after the SDK has started and
        // is restored in finally for later tests.
        GlobalState.loginInfo = null;
        try {
            host.top().startActivity(new Intent(host.top(), JavaFaqListActivity.class));
            host.settle();
            assertEquals(2, rows(R.id.j_faq_list_recycler));
            // Without login info, the title bar's right-hand text is empty.
            assertEquals("", text(R.id.j_title_right_tv));

            host.top().startActivity(new Intent(host.top(), JavaNoticeListActivity.class));
            host.settle();
            tap("item_notice_rl", 1);
        } finally {
            GlobalState.loginInfo = loginInfo;
        }
        // The first notice's detail still opens, but its title-bar text is empty because there is
        // no login info to give the tab text.
        assertTrue(host.top() instanceof JavaNoticeDetailActivity);
        assertEquals("Version 1.1", text(R.id.j_notice_detail_title_tv));
        assertEquals("", text(R.id.j_title_tv));
    }

    @Test
    public void unknownFaqIdIsRefusedAndTheDetailStaysEmpty() {
        // The id "99" matches no FAQ entry; the screen opens but leaves its title and time blank.
        open(JavaFaqDetailActivity.class, "99");
        assertEquals("", text(R.id.j_faq_detail_title_tv));
        assertEquals("", text(R.id.j_faq_detail_time_tv));
    }

    /**
     * Starts the app, initialises the SDK with the game as it is now set and makes Lua's login call.
     */
    private void loginAfterStart() {
        startSdk();
        // Every Lua call needs a new callback id from the bridge.
        SDKHelper.login("{}", Cocos2dxLuaJavaBridge.newFunctionId());
        host.settle();
    }

    private void startSdk() {
        host.launch();
        SDKHelper.initSDK("{\"gameId\":\"1001\",\"secretKey\":\"s3cret\"}", Cocos2dxLuaJavaBridge.newFunctionId());
        host.settle();
    }

    /**
     * Opens a screen from the game's screen as the personal centre opens it, with its "id" extra.
     */
    private void open(Class<? extends Activity> screen, String id) {
        startSdk();
        // The list screens are opened with a null id, so the key is present but has no value.
        host.top().startActivity(new Intent(host.top(), screen).putExtra("id", id));
        host.settle();
    }

    private void tap(String id) {
        tap(id, 1);
    }

    /**
     * Taps the n-th shown view of that id, as the user does.
     */
    private void tap(String id, int n) {
        // n counts from 1 over the shown views with that id name; for example, tap("item_faq_rl",
        // 2) picks the second row.
        host.tap(id, n);
        host.settle();
    }

    /**
     * Makes the call that the screen's web page makes to its Answer object.
     */
    private void js(String method) {
        // Passes no argument, as a page call without parameters does.
        host.js(method, null);
        host.settle();
    }

    /**
     * The number of rows the list shows.
     */
    private int rows(int id) {
        // Counts the adapter's items, not only the rows that have been laid out.
        return ((RecyclerView) host.top().findViewById(id)).getAdapter().getItemCount();
    }

    private String text(int id) {
        // Reads the first view with that id in the top activity.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}
