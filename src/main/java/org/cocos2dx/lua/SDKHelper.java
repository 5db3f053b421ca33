/*
 * Static entry points that pass Lua requests and activity lifecycle events to one shared GameSDK.
 * initSDKHelper must run before anything else: it stores the activity and creates the GameSDK the
 * other methods use. Methods that take params and a functionId post their work to the UI thread.
 * Lifecycle, bundle and channel getters, and the obb methods, call straight through on the
 * caller's thread.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;

public class SDKHelper {
    /**
     * Set on each initSDKHelper and used to post work to the UI thread and to finish the app.
     */
    private static AppActivity appActivity;
    /**
     * Created once and kept for the life of the process, even when the activity is created again.
     */
    private static GameSDK iGameSDK;

    public static void initSDKHelper(AppActivity activity, Bundle b) {
        appActivity = activity;
        // A later call with a new activity reuses the existing GameSDK but still passes it
        // onCreate with the new activity and bundle.
        if(null == iGameSDK) {
            iGameSDK = new GameSDK();
        }
        iGameSDK.onCreate(activity, b);
    }

    public static void initShareSDK(final String params) {
        // Posting means GameSDK.initShareSDK runs on the UI thread whatever thread calls in; the
        // same pattern repeats below.
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.initShareSDK(params);
            }
        });
    }

    public static void initSDK(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.initSDK(params, functionId);
            }
        });
    }

    public static void login(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.login(params, functionId);
            }
        });
    }

    public static void logout(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.logout(params, functionId);
            }
        });
    }

    public static void pay(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.pay(params, functionId);
            }
        });
    }

    public static void submmitData(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.submmitData(params, functionId);
            }
        });
    }

    public static void checkWord(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.checkWord(params, functionId);
            }
        });
    }


    public static void sendEvent(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.sendEvent(params, functionId);
            }
        });
    }

    public static void exitGame(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.exitGame(params,functionId);
            }
        });
    }

    public static void antiAddiction(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.antiAddiction(params,functionId);
            }
        });
    }

    public static void realNameRegistration(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.realNameRegistration(params,functionId);
            }
        });
    }

    public static void getLocaleCurrency(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.getLocaleCurrency(params, functionId);
            }
        });
    }

    /**
     * Lifecycle calls are forwarded at once on the caller's thread with no posting; they need
     * initSDKHelper to have run.
     */
    public static void onRestart() {
        iGameSDK.onRestart();
    }

    public static void onPause() {
        iGameSDK.onPause();
    }

    public static void onResume() {
        iGameSDK.onResume();
    }

    public static void onStop() {
        iGameSDK.onStop();
    }

    public static void onStart() {
        iGameSDK.onStart();
    }

    public static void onDestroy() {
        iGameSDK.onDestroy();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        iGameSDK.onConfigurationChanged(newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        iGameSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        iGameSDK.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        iGameSDK.onSaveInstanceState(outState);
    }

    public static void onBackPressed() {
        iGameSDK.onBackPressed();
    }

    /**
     * Returns GameSDK's value directly on the calling thread.
     */
    public static String getBundleID() {
        return iGameSDK.getBundleID();
    }

    public static String getPubChannel() {
        return iGameSDK.getPubChannel();
    }

    public static void openChannelFunc(final String param) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.openChannelFunc(param);
            }
        });
    }

    public static void screenShotted(final String path) {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                iGameSDK.screenshot(path);
            }
        });
    }

    public static void endGame() {
        appActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // finish is called first, then System.exit(0) ends the whole process with status
                // 0.
                appActivity.finish();
                System.exit(0);
            }
        });
    }
    //obb 资源相关
    public static void expansionFilesDelivered(int functionId){
        // Unlike the Lua requests above, this and the next two run on the caller's thread.
        iGameSDK.expansionFilesDelivered(functionId);

    }
    public static void starDownloadExpansionFile(int functionId){
        try {
            iGameSDK.starDownloadExpansionFile(functionId);
        } catch (AndroidException e) {
            e.printStackTrace();
        }
    }
    public static  void startUnZip(int functionId) {
        iGameSDK.startUnZip(functionId);
    }
    public static void showPermission(){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.showPermission();
            }
        });
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission result straight to GameSDK on the calling thread.
        iGameSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
