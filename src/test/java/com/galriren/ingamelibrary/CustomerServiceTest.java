package com.galriren.ingamelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.bean.HistoryItem;
import com.galriren.ingamelibrary.htmlActivity.ServiceActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceHistoryDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceHistoryListActivity;
import com.galriren.ingamelibrary.javaActivity.adapter.HistoryAdapter;
import com.galriren.ingamelibrary.javaActivity.adapter.SimpleHistoryAdapter;
import com.galriren.ingamelibrary.util.UPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer service as the logged-in user reaches it from the personal centre: a ticket with a
 * picture on the native form (game 1001) and on the web page (game 1002), the ticket history and
 * its conversation, the form's checks and the server's refusal.
 */
public class CustomerServiceTest extends GameTest {

    @Before
    public void allowTheGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void ticketWithAPictureIsInTheHistoryWithItsFields() throws Exception {
        logIn("1001");
        open(JavaServiceActivity.class);
        fillForm(2, "09012345678", "player1@example.com", "My purchase did not arrive.");
        File picture = picture();
        host.tap("j_service_pic_img");
        host.settle();
        pickInGallery(picture);
        host.tap("j_service_submit_btn");
        host.settle();

        assertEquals("Submit success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof AppActivity);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.upload(backend.url() + "/upload/1.png"));
        open(JavaServiceHistoryListActivity.class);
        assertEquals("Payment", text(R.id.item_history_title_tv));
        assertEquals("Server 1", text(R.id.item_history_service_tv));
        assertEquals("Haveread 1", text(R.id.item_history_status_tv));
        assertEquals("My purchase did not arrive.", text(R.id.item_history_content_tv));
        host.tap("item_history_rl");
        host.settle();
        assertTrue(host.top() instanceof JavaServiceHistoryDetailActivity);
        assertEquals("Haveread 1", text(R.id.item_history_status_tv));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.item_history_img).getVisibility());
    }

    @Test
    public void replyShowsInTheTicketsConversation() {
        logIn("1001");
        open(JavaServiceActivity.class);
        fillForm(1, "", "", "I cannot log in.");
        host.tap("j_service_submit_btn");
        host.settle();
        open(JavaServiceHistoryListActivity.class);
        host.tap("item_history_rl");
        host.settle();
        host.type("j_his_detail_desc_edt", "It works again, thanks.");
        host.tap("j_his_detail_submit_btn");
        host.settle();

        assertEquals("Submit success", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.j_his_detail_desc_edt));
        RecyclerView conversation = host.top().findViewById(R.id.j_his_detail_recycler_view);
        assertEquals(2, conversation.getAdapter().getItemCount());
        conversation.scrollBy(0, conversation.getHeight());
        View reply = conversation.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("It works again, thanks.", ((TextView) reply.findViewById(R.id.item_history_content_tv)).getText().toString());
    }

    @Test
    public void nativeFormChecksEachFieldInTurnAndFilesNothing() {
        logIn("1001");
        open(JavaServiceActivity.class);
        submitAndExpect("Serviceq is error");
        pick("j_service_question_tv", 1);
        submitAndExpect("Servicec is error");
        pick("j_service_server_tv", 1);
        host.type("j_service_phone_edt", "0901234");
        submitAndExpect("Phone is error");
        host.type("j_service_phone_edt", "");
        host.type("j_service_email_edt", "player1@example");
        submitAndExpect("Email is error");
        host.type("j_service_email_edt", "");
        submitAndExpect("Q explain is long");
        host.type("j_service_desc_edt", new String(new char[501]).replace('\0', 'a'));
        submitAndExpect("Q explain is long");

        open(JavaServiceHistoryListActivity.class);
        RecyclerView list = host.top().findViewById(R.id.j_service_history_list_recycler);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledConversationRowShowsOnlyItsOwnChipImageAndColours() {
        Activity screen = host.launch();
        HistoryItem ticket = new HistoryItem();
        ticket.setHaveReadId("1");
        ticket.setAccessory(backend.url() + "/upload/1.png");
        HistoryAdapter historyAdapter = new HistoryAdapter(screen);
        historyAdapter.setHistories(Arrays.asList(ticket, new HistoryItem()));
        RecyclerView.Adapter adapter = historyAdapter;
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_history_status_tv).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_history_img).getVisibility());

        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_history_status_tv).getVisibility());
        TextView title = row.itemView.findViewById(R.id.item_history_title_tv);
        assertEquals(screen.getColor(R.color.text_light_black), title.getCurrentTextColor());
        assertNotNull(row.itemView.findViewById(R.id.item_history_service_tv).getBackground());
    }

    @Test
    public void aTicketRowTappedBeforeItsListenerIsSetDoesNothing() {
        Activity screen = host.launch();
        HistoryItem ticket = new HistoryItem();
        ticket.setHaveReadId("1");
        SimpleHistoryAdapter historyAdapter = new SimpleHistoryAdapter(screen);
        historyAdapter.setHistories(Arrays.asList(ticket));
        RecyclerView.Adapter adapter = historyAdapter;
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();

        assertTrue(host.top() instanceof AppActivity);
    }

    @Test
    public void webTicketSendsThePictureToThePageAndTheHistoryPageOpens() throws Exception {
        logIn("1002");
        String userId = UPreferences.getString(host.top(), "USER_ID_KEY");
        open(ServiceActivity.class);
        assertEquals(backend.url() + "/h5/page9.html", page());
        host.js("picBtn", null);
        host.settle();
        pickInGallery(picture());
        assertEquals("javascript:ContactOcCallJs(" + JSONObject.quote(backend.url() + "/upload/1.png") + ")", page());
        host.js("historyBtn", null);
        host.settle();
        assertTrue(host.top() instanceof ServiceListActivity);
        assertEquals(backend.url() + "/h5/page6.html?userId=" + userId, page());
        host.pressBack();
        host.settle();
        host.js("serviceSubmit", "{\"serviceq\":\"3\",\"servicec\":\"1\",\"qexplain\":\"The game crashes.\",\"phone\":\"\",\"email\":\"\"}");
        host.settle();

        assertEquals("Submit success", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof AppActivity);
        assertEquals(userId, UPreferences.getString(host.top(), "USER_ID_KEY"));
    }

    @Test
    public void serverRefusesTheWebFormWithItsReason() {
        logIn("1002");
        open(ServiceActivity.class);
        host.js("serviceSubmit", "{\"serviceq\":\"3\",\"servicec\":\"9\",\"qexplain\":\"The game crashes.\"}");
        host.settle();

        assertEquals("Servicec is error", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ServiceActivity);
    }

    /**
     * Starts the game, lets Lua initialise the SDK and log in, and logs in as player1 on the
     * native or web login screen.
     */
    private void logIn(String gameId) {
        start(gameId);
        if (gameId.equals("1001")) {
            logInOnScreen("player1", "pass123");
        } else {
            host.js("login", "{\"ingameUsername\":\"player1\",\"ingamePassword\":\"pass123\"}");
            host.settle();
        }
        assertTrue(host.top() instanceof AppActivity);
    }

    /**
     * Opens the screen as the personal centre opens it, with no extras.
     */
    private void open(Class<? extends Activity> screen) {
        host.top().startActivity(new Intent(host.top(), screen));
        host.settle();
    }

    private void fillForm(int question, String phone, String email, String description) {
        pick("j_service_question_tv", question);
        pick("j_service_server_tv", 1);
        host.type("j_service_phone_edt", phone);
        host.type("j_service_email_edt", email);
        host.type("j_service_desc_edt", description);
    }

    /**
     * Taps the picker's field, chooses the n-th option (from 1) and confirms it.
     */
    private void pick(String field, int n) {
        host.tap(field);
        host.settle();
        host.tap("text1", n);
        host.tap("button1");
        host.settle();
    }

    private void submitAndExpect(String tip) {
        host.tap("j_service_submit_btn");
        host.settle();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JavaServiceActivity);
    }

    /**
     * Chooses the album in the picture sheet and the file in the gallery it opens.
     */
    private void pickInGallery(File picture) {
        host.tap("action_sheet_button", 1);
        host.settle();
        host.result("ok", picture.getPath());
        host.settle();
    }

    private static File picture() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);
        return picture;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * The last URL the screen's web view was asked to load.
     */
    private String page() {
        WebView webView = null;
        for (int id : new int[]{R.id.service_web_view, R.id.service_list_web_view}) {
            if (host.top().findViewById(id) != null) {
                webView = host.top().findViewById(id);
            }
        }
        return shadowOf(webView).getLastLoadedUrl();
    }
}
