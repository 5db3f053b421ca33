/*
 * Starts the application. It logs whether the build is debuggable, configures Adjust with the
 * sandbox environment, verbose logging and an event-success listener, and starts it. It then
 * registers lifecycle callbacks that forward resume and pause to Adjust, record the resumed
 * activity and count started activities. On low memory it posts the engine's memory warning to the
 * GL thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyApplication extends Application {

    static String LOG_TAG = MyApplication.class.getSimpleName();

    @Override public void onCreate() {
        super.onCreate();
        LogUtils.d("游戏 -- 启动");

        ApplicationInfo appInfo = getApplicationInfo();
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable setting, which debug builds turn on.
        boolean isDebug = (0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ));
        if(isDebug){
            Log.i("run type : ", "debug");
        }else {
            Log.i("run type : ", "release");
        }

        String yourAppToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        AdjustConfig config = new AdjustConfig(this, yourAppToken, environment);
        long   secretId = 0L;
        long   info1    = 0L;
        long   info2    = 0L;
        long   info3    = 0L;
        long   info4    = 0L;
        config.setAppSecret(secretId, info1, info2, info3, info4);
        config.setLogLevel(LogLevel.VERBOSE);

        // The listener only logs the success data it receives.
        config.setOnEventTrackingSucceededListener(
            new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                    Log.d("-----example", "Event success callback called!");
                    Log.d("-----example", "Event success data: " + eventSuccessResponseData.toString());
                }
            }
            );

        // Every setter above runs before this call, so the config is complete when it is handed to
        // Adjust.
        Adjust.onCreate(config);
        // Adds a session callback parameter with this key and value through Adjust.
        Adjust.addSessionCallbackParameter("testContent:", "slg adjust test");

        // The callback only logs that the ad ID was read.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Log.i(" google : " ,"--------onGoogleAdIdRead ");
            }
        });

        // Registered after Adjust.onCreate, so the onResume and onPause calls in these callbacks
        // come after Adjust has started.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    @Override public void onTerminate() {
        super.onTerminate();
        LogUtils.d("游戏 -- 应用被杀死");
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 程序在内存清理的时候执行
        if (level == TRIM_MEMORY_RUNNING_LOW) {
            Log.i(LOG_TAG, "TRIM_MEMORY_RUNNING_LOW");
        }
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        // 程序在内存不足的时候执行
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override public void run() {
                Cocos2dxHelper.onMemoryWarning();
            }
        });
    }

    /**
     * Started activities minus stopped ones; it reaches 0 when no activity of the app is started.
     */
    private static int mActivityCount;

    /**
     * Links the activity lifecycle to Adjust's session tracking and to the current-activity
     * record.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override public void onActivityResumed(Activity activity) {
            LogUtils.d("onActivityResumed  activity:" + activity);
            // Updated on every resume, so the manager holds the activity that most recently came
            // to the foreground.
            MyActivityManager.getInstance().setCurrentActivity(activity);
            Adjust.onResume();
        }

        @Override public void onActivityPaused(Activity activity) {
            LogUtils.d("onActivityPaused  activity:" + activity);
            Adjust.onPause();
        }

        @Override public void onActivityStopped(Activity activity) {
            mActivityCount--;
            LogUtils.d("onActivityStopped  activity" + activity + ",mActivityCount:" + mActivityCount);
            // Reaching zero means the last started activity has stopped; it is logged with the
            // same message as onTerminate.
            if (mActivityCount == 0) {
                LogUtils.d("游戏 -- 应用被杀死");
            }

        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtils.d("onActivitySaveInstanceState  activity:" + activity);
        }

        @Override public void onActivityDestroyed(Activity activity) {
            LogUtils.d("onActivityDestroyed  activity:" + activity);
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.d("onActivityCreated  activity:" + activity);
        }

        @Override public void onActivityStarted(Activity activity) {
            mActivityCount++;
            LogUtils.d("onActivityStarted  activity;" + activity + ",mActivityCount:" + mActivityCount);
        }
    }
}
