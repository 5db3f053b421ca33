// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity with no GL view and no native library.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the game's activity. onCreate makes it the engine's current context; GL-thread work goes
 * to the stand-in's one GL thread (see Cocos2dxHelper).
 */
public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }

    /**
     * The activity created last, or null before the first onCreate.
     */
    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
