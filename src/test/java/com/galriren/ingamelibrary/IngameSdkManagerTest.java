/*
 * Exercises the SDK manager's Java-side calls against a local backend that is started fresh for
 * each test. Setup launches the host app, initialises the singleton manager with game 1001 and
 * settles pending work, and teardown stops the backend. Each test makes its calls and then runs
 * host.settle() before asserting, because listeners are only called once the queued work has run.
 * The float-window test follows an order: the guard job runs, the overlay-permission dialog shows,
 * the float window appears once permission is granted, and the window is then hidden and its
 * receiver dropped.
 */
package com.galriren.ingamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.galriren.ingamelibrary.bean.ServerBean;
import com.galriren.ingamelibrary.listener.OnServerInfoListener;
import com.galriren.ingamelibrary.listener.OnServerListener;
import com.galriren.ingamelibrary.view.HideFloatReceiver;
import com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService;
import com.galriren.ingamelibrary.view.floatwindow.service.GuardJobService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import start.AppHost;
import start.AppStart;

/**
 * The SDK's calls that a game's Java code makes outside Lua, once the game has started the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class IngameSdkManagerTest {
    private Backend backend;
    private AppHost host;
    private Application app;
    /**
     * Taken after launch, so that initSdk receives the launched Application.
     */
    private IngameSdkManager sdk;

    @Before
    public void startGame() throws Exception {
        backend = AppStart.startBackend();
        host = new AppHost();
        app = host.launch().getApplication();
        sdk = IngameSdkManager.getInstance();
        sdk.initSdk(app, "1001", "s3cret");
        // Runs the work the init queued, so every test starts after initialisation has completed.
        host.settle();
    }

    @After
    public void stopBackend() {
        // Stopped after each test, so the next setup's backend starts fresh.
        backend.stop();
    }

    @Test
    public void serverListReachesTheGameParsedAndAsTheBody() throws Exception {
        // Two collectors: the parsed list from getServer, and the raw body or a failure marker
        // from getServerInfo.
        List<ServerBean> servers = new ArrayList<>();
        List<String> bodies = new ArrayList<>();
        sdk.getServer(new OnServerListener() {
            @Override
            public void getServerFail() {
                bodies.add("getServerFail");
            }

            @Override
            public void getServerSuccess(List<ServerBean> serverList) {
                servers.addAll(serverList);
            }
        });
        // Both requests are made before one settle, so both replies arrive within it.
        sdk.getServerInfo(serverInfoListener(bodies));
        host.settle();

        // Expects two servers, with the second flagged as the test server by getTestServer
        // returning "1" and named "Test server" at index 1 of the raw body's data array.
        assertEquals(2, servers.size());
        assertEquals("1", servers.get(0).getServerId());
        assertEquals("Server 1", servers.get(0).getServerName());
        assertEquals("1", servers.get(1).getTestServer());
        assertEquals(1, bodies.size());
        assertEquals("Test server", new JSONObject(bodies.get(0)).getJSONArray("data").getJSONObject(1).getString("servername"));
    }

    @Test
    public void serverListFailsWhenTheBackendCannotBeReached() {
        // Stopping the backend first makes the request fail, and the failure must reach
        // getServerFail exactly once.
        backend.stop();
        List<String> results = new ArrayList<>();
        sdk.getServerInfo(serverInfoListener(results));
        host.settle();

        assertEquals(Arrays.asList("getServerFail"), results);
    }

    @Test
    public void getLanguageAfterInitGivesPrimaryAndSecondaryLanguage() {
        // The backend's language texts name no language, so both are empty.
        assertEquals("{\"1\":\"\",\"2\":\"\"}", sdk.getLanguage());
    }

    @Test
    public void deprecatedInitGivesTheConfigListenerTheGameSwitch() {
        List<String> configs = new ArrayList<>();
        // The four-argument init reports the game switch to the config listener; the single
        // expected "0" shows the listener is called once.
        sdk.initSdk(app, "1001", "s3cret", configs::add);
        host.settle();

        assertEquals(Arrays.asList("0"), configs);
    }

    @Test
    public void legacyFloatWindowIsStartedByItsJobAndHiddenByTheBroadcast() {
        app.startService(new Intent(app, GuardJobService.class));
        host.settle();
        // Without overlay permission, the scheduled job shows a permission dialog instead of the
        // float window, which stays null.
        host.runScheduledJobs();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sure", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(FloatWindowService.floatWindow);

        // Granting the permission and running the jobs again creates and shows the float window.
        ShadowSettings.setCanDrawOverlays(true);
        host.runScheduledJobs();
        assertTrue(FloatWindowService.floatWindow.isShowing());

        // The hide goes through a broadcast, so it takes effect only after settling.
        sdk.hideFloatWindow(app);
        host.settle();
        assertFalse(FloatWindowService.floatWindow.isShowing());

        sdk.stopService(app);
        host.settle();
        // After stopService, no registered receiver may still be a HideFloatReceiver.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof HideFloatReceiver);
        }
    }

    @Test
    public void guardJobRunIsFinishedWhenItReturns() {
        GuardJobService guard = Robolectric.buildService(GuardJobService.class).create().get();

        // Returning false tells the job scheduler that the work finished within the call.
        assertFalse(guard.onStartJob(null));
    }

    /**
     * Adds the raw body on success, or the marker string on failure, to the given list, so tests
     * can check both the count and the kind of outcomes.
     */
    private static OnServerInfoListener serverInfoListener(List<String> results) {
        return new OnServerInfoListener() {
            @Override
            public void getServerFail() {
                results.add("getServerFail");
            }

            @Override
            public void getServerSuccess(String result) {
                results.add(result);
            }
        };
    }
}
