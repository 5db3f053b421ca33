package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import java.util.function.BiConsumer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.AppHost;

/**
 * Lua's initSDK and login through AppActivity, with the user on the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityLoginTest {
    private Backend backend;
    private AppHost host;

    @Before
    public void startApp() throws Exception {
        backend = new Backend();
        backend.addGame("1001", "s3cret");
        backend.addAccount("player1", "pass123");
        System.setProperty("ingame.server", backend.url());
        host = new AppHost();
        host.launch();
        assertEquals("{success=true,}", lua(SDKHelper::initSDK, "{\"gameId\":\"1001\",\"secretKey\":\"s3cret\"}"));
        // The process (and its GameSDK) outlives a test's activity here, as it outlives a
        // recreated one; a login of an earlier test is dropped first.
        lua(SDKHelper::logout, "{}");
    }

    @After
    public void stopBackend() {
        System.clearProperty("ingame.server");
        backend.stop();
    }

    @Test
    public void loginOfRegisteredAccountGivesLuaTheToken() {
        int login = call(SDKHelper::login, "{}");
        logInOnScreen("player1", "pass123");

        String token = UPreferences.getString(host.top(), "TOKEN");
        String reply = reply(login);
        assertTrue(token.length() > 0);
        assertNotNull(reply);
        assertTrue(reply, reply.contains("token='" + token + "'") && reply.contains("success=true"));
    }

    @Test
    public void wrongPasswordGivesLuaNoTokenAndTheScreenSaysWhy() {
        int login = call(SDKHelper::login, "{}");
        logInOnScreen("player1", "wrong");

        assertTrue(host.top() instanceof JavaLoginActivity);
        assertEquals("Ingame password is error", ShadowToast.getTextOfLatestToast());
        assertNull(reply(login));
    }

    private void logInOnScreen(String username, String password) {
        assertTrue(host.top() instanceof JavaLoginActivity);
        host.type("j_login_id_edt", username);
        host.type("j_login_pwd_edt", password);
        host.tap("j_login_login_btn");
        host.settle();
    }

    /**
     * Makes the SDKHelper call as Lua does and gives the reply.
     */
    private String lua(BiConsumer<String, Integer> method, String params) {
        return reply(call(method, params));
    }

    private int call(BiConsumer<String, Integer> method, String params) {
        int functionId = Cocos2dxLuaJavaBridge.newFunctionId();
        method.accept(params, functionId);
        host.settle();
        return functionId;
    }

    /**
     * The data of the reply to the function id, or null when there is none.
     */
    private static String reply(int functionId) {
        for (String line : Cocos2dxLuaJavaBridge.getReplies()) {
            if (line.startsWith(functionId + " ")) {
                return line.substring(line.indexOf(' ') + 1);
            }
        }
        return null;
    }
}
