package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.util.LogHelper;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start-up: the application keeps the current screen, the game knows its package and
 * channel, and LogHelper logs as Util and DeviceUtil use it.
 */
public class MyApplicationTest extends GameTest {

    @Test
    public void theResumedScreenIsTheCurrentActivity() {
        start("1001");

        assertTrue(MyActivityManager.getInstance().getCurrentActivity() instanceof JavaLoginActivity);
        assertEquals("com.galriren.ingamelibrary", SDKHelper.getBundleID());
        assertEquals("japan", SDKHelper.getPubChannel());
    }

    @Test
    public void logHelperTagsWithTheThreadOnceAndWrapsLongLines() {
        ShadowLog.clear();
        LogHelper.w("Util", new IllegalStateException(new String(new char[150]).replace('\0', 'x')));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Thread.currentThread().getName() + " Util");
        assertEquals(1, logs.size());
        assertEquals(100, logs.get(0).msg.indexOf('\n'));
    }
}
