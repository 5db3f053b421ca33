package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import java.util.List;
import java.util.function.BiConsumer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHost;
import start.AppStart;

/**
 * The game in its host, with the start's backend (its game for each family of screens, 1001 native
 * full screen among them, and the account player1 / pass123), and Lua's calls into the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Backend backend;
    protected AppHost host;
    /** The game's activity of the latest start. */
    protected AppActivity game;

    @Before
    public void startBackend() throws Exception {
        backend = AppStart.startBackend();
        host = new AppHost();
    }

    @After
    public void stopBackend() {
        host.quit();
        System.clearProperty("ingame.server");
        backend.stop();
    }

    /**
     * Starts the app, initialises the SDK with the game and makes Lua's login call; gives its
     * function id.
     */
    protected int start(String gameId) {
        return start(gameId, "");
    }

    protected int start(String gameId, String moreParams) {
        game = host.launch();
        String params = "{\"gameId\":\"" + gameId + "\",\"secretKey\":\"s3cret\"" + moreParams + "}";
        assertEquals("{success=true,}", reply(call(SDKHelper::initSDK, params)));
        return call(SDKHelper::login, "{}");
    }

    protected void logInOnScreen(String username, String password) {
        assertTrue(host.top() instanceof JavaLoginActivity);
        host.type("j_login_id_edt", username);
        host.type("j_login_pwd_edt", password);
        host.tap("j_login_login_btn");
        host.settle();
    }

    /**
     * Lua's login got the token that the login stored, and the game is on top again.
     */
    protected void assertLuaGotTheStoredToken(int login) {
        String token = UPreferences.getString(host.top(), "TOKEN");
        String reply = reply(login);
        assertTrue(token.length() > 0);
        assertNotNull(reply);
        assertTrue(reply, reply.contains("token='" + token + "'") && reply.contains("success=true"));
        assertTrue(host.top() instanceof AppActivity);
    }

    /**
     * Makes the SDKHelper call as Lua does; gives the function id Lua passed.
     */
    protected int call(BiConsumer<String, Integer> method, String params) {
        int functionId = Cocos2dxLuaJavaBridge.newFunctionId();
        method.accept(params, functionId);
        host.settle();
        return functionId;
    }

    /**
     * The data of the latest reply to the function id, or null when there is none.
     */
    protected static String reply(int functionId) {
        List<String> replies = Cocos2dxLuaJavaBridge.getReplies();
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).startsWith(functionId + " ")) {
                return replies.get(i).substring(replies.get(i).indexOf(' ') + 1);
            }
        }
        return null;
    }
}
