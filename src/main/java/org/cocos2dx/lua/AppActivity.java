/*
 * Passes each activity callback on to SDKHelper's static method of the same name, with the same
 * arguments and after the superclass has run. The one exception is the back press, where SDKHelper
 * comes first. No state is kept here; the activity itself is handed over once, in onCreate.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity and the app's launcher. LuaHelper.init runs first, since every reply to Lua
 * goes through the activity it keeps; then SDKHelper, which every Lua call needs. Each lifecycle
 * call SDKHelper has is forwarded to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Cocos2d-x activity is set up before either helper is given this activity.
        super.onCreate(savedInstanceState);
        LuaHelper.init(this);
        SDKHelper.initSDKHelper(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is passed through unchanged, so SDKHelper can tell whose result it is.
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // SDKHelper writes into the same bundle that a recreated activity later passes to
        // initSDKHelper as savedInstanceState.
        SDKHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // SDKHelper is told before the default handling, which may finish the activity.
        SDKHelper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
