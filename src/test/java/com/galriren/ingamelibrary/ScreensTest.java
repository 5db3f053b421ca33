/*
 * Starts the SDK through the Lua bridge against a fresh backend, then opens every activity the
 * manifest declares and checks that each one has a content view. Every screen gets the same set of
 * extras, covering what its openers pass, so a screen fails only if it breaks with those extras.
 * Failures are collected rather than thrown, so one run reports every broken screen. A second test
 * checks the start-up notice's title and its skin colour.
 */
package com.galriren.ingamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.TextView;

import backend.Backend;

import com.galriren.ingamelibrary.bean.RewardBean;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.SDKHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppHost;

/**
 * Once the game has started the SDK, every activity of the manifest opens with its layout, given
 * the extras its opener passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Backend backend;

    private AppHost host;

    @Before
    public void startGame() throws Exception {
        backend = new Backend();
        backend.addGame("1001", "s3cret");
        // The SDK finds its server through this property; teardown clears it again.
        System.setProperty("ingame.server", backend.url());
        host = new AppHost();
        host.launch();
        SDKHelper.initSDK("{\"gameId\":\"1001\",\"secretKey\":\"s3cret\"}", Cocos2dxLuaJavaBridge.newFunctionId());
        host.settle();
    }

    @After
    public void stopBackend() {
        System.clearProperty("ingame.server");
        backend.stop();
    }

    @Test
    public void everyScreenOpens() throws Exception {
        // The web notice screens show the notice pages that the web page type's start-up lists.
        GlobalState.noticeUrls.add(backend.url() + "/h5/notice");

        Context context = RuntimeEnvironment.getApplication();
        // Reads the activities declared in the package's manifest.
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // One intent carries the extras for all screens; each screen reads only those it
            // needs.
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("bindingType", "1")
                    .putExtra("id", "1")
                    .putExtra("url", backend.url() + "/h5/page")
                    .putExtra("payUrl", backend.url() + "/h5/pay")
                    .putExtra("user", new UserBean())
                    .putExtra("reward", new RewardBean());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                // setup() runs create, start and resume with the view attached, so inflation and
                // binding errors surface here.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                host.settle();
                if (activity.findViewById(android.R.id.content) == null) {
                    failed.add(info.name + ": no content");
                }
                // Finished so that the next screen does not open on top of it.
                activity.finish();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // The failure message lists every failing screen, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * The notice the start-up parsed (setNoticeTitle) shows as the screen's title (getTitle()), in the
     * first font colour of the game's skin (setTextColor, read as getTextColor).
     */
    @Test
    public void javaNoticeShowsTheParsedNoticeInTheSkinColour() {
        // Opened without extras; the title comes from the state that the setup's initSDK stored.
        Activity notice = Robolectric.buildActivity(JavaNoticeActivity.class).setup().get();
        TextView title = notice.findViewById(R.id.j_notice_title_1);
        assertEquals("Welcome", title.getText().toString());
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
    }
}
