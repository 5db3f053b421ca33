package start;

import backend.Backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaConsole;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the app in its host, a phone-sized screen of 360 x 640 pixels (so a screen's
 * lists show whole). Robolectric creates MyApplication from the manifest and launches AppActivity,
 * with the backend stand-in running and ingame.server pointing at it. The
 * backend knows the account player1 / pass123 and one game for each family of screens, all with
 * the secret key s3cret: 1001 native full screen, 1002 web full screen, 1003 web dialog, 1004
 * native dialog, 1005 native full screen with the start-up notices on, and two start-up notices in
 * 1006 web full screen, 1007 web dialog, 1008 native dialog, and google2001 native full screen
 * paying with Google Play (the others with Huawei). Then each line read from stdin is either a
 * user's action on the device (AppHost.command) or a call the game's Lua scripts make
 * ("SDKHelper.login {}"), made on the GL thread as the engine makes it; after each line the app
 * runs until it is idle. Replies to Lua, screens, pages and toasts are printed as they come. Ends
 * at the end of stdin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class, qualifiers = "w360dp-h640dp")
public class AppStart {

    public static void main(String[] args) {
        run(AppStart.class);
    }

    /**
     * Runs the class's one test in Robolectric's sandbox and exits with its outcome; what ended a
     * failed run is printed on stderr.
     */
    static void run(Class<?> type) {
        Result result = new JUnitCore().run(type);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend backend = startBackend();
        try {
            AppHost host = new AppHost();
            host.launch();
            Cocos2dxLuaConsole lua = new Cocos2dxLuaConsole(new StringReader(""), Cocos2dxHelper::runOnGLThread);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    perform(host, lua, line);
                }
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * Starts the backend stand-in with the start's games and accounts, and points the app at it.
     */
    public static Backend startBackend() throws IOException {
        Backend backend = new Backend();
        backend.addGame("1001", "s3cret");
        backend.addGame("1002", "s3cret").pageType = "1";
        Backend.Game webDialog = backend.addGame("1003", "s3cret");
        webDialog.pageType = "1";
        webDialog.screenType = "1";
        webDialog.isLuckGame = "0";
        backend.addGame("1004", "s3cret").screenType = "1";
        backend.addGame("1005", "s3cret").noticeSwitch = "0";
        // Two start-up notices in each other family: 1006 web full screen, 1007 web dialog, 1008 native dialog.
        for (String[] family : new String[][]{{"1006", "1", "0"}, {"1007", "1", "1"}, {"1008", "2", "1"}}) {
            Backend.Game game = backend.addGame(family[0], "s3cret");
            game.pageType = family[1];
            game.screenType = family[2];
            game.noticeSwitch = "0";
            game.notices.add(new String[]{"Maintenance", "<p>The servers stop tonight from 2:00 to 4:00.</p>"});
        }
        // 1009: native dialog that offers the registration of test accounts.
        Backend.Game testAccounts = backend.addGame("1009", "s3cret");
        testAccounts.screenType = "1";
        testAccounts.isLuckGame = "0";
        testAccounts.testUserSwitch = "0";
        backend.addGame("google2001", "s3cret");
        backend.addAccount("player1", "pass123");
        System.setProperty("ingame.server", backend.url());
        System.out.println("backend " + backend.url());
        return backend;
    }

    /**
     * Performs one line of input, a screen action or a Lua call, and runs the app until it is idle.
     */
    static void perform(AppHost host, Cocos2dxLuaConsole lua, String line) {
        if (!host.command(line)) {
            lua.call(line.trim());
        }
        host.settle();
    }
}
