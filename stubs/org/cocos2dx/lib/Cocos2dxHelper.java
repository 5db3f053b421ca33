// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the GL thread is one thread of its own, with no renderer behind it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /**
     * The one GL thread: tasks run one at a time in the order they were posted. It is a daemon, so
     * it does not keep the process alive.
     */
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static String sFileDirectory;
    private static Cocos2dxVoice sVoice;

    /**
     * Called by Cocos2dxActivity.onCreate; the writable path is the activity's files directory.
     * The engine's voice messages are recorded and played through a Cocos2dxVoice of the activity.
     */
    static void init(Activity activity) {
        sFileDirectory = activity.getFilesDir().getAbsolutePath();
        sVoice = new Cocos2dxVoice(activity);
    }

    /**
     * The engine's voice calls from its native side. A path that is not absolute is taken in the
     * writable path, as the engine's file utilities take it.
     */
    public static void startRecord(String path) {
        sVoice.startRecord(fullPath(path));
    }

    /**
     * The length of the recording in seconds.
     */
    public static double stopRecord() {
        return sVoice.stopRecord();
    }

    public static void playRecord(String path) {
        sVoice.playRecord(fullPath(path));
    }

    private static String fullPath(String path) {
        return path.startsWith("/") ? path : sFileDirectory + "/" + path;
    }

    /**
     * Works before any activity exists too (MyApplication.onLowMemory may come first).
     */
    public static void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }

    /**
     * The engine purges its caches here; the stand-in holds none, so it only logs.
     */
    public static void onMemoryWarning() {
        Log.d(TAG, "onMemoryWarning");
    }

    /**
     * The files directory of the game's activity, or null before its onCreate.
     */
    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }
}
