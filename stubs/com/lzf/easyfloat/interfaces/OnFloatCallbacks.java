// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: the float's state and touch callbacks.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks of a float, all on the main thread. The view is the one inflated from the float's layout.
 */
public interface OnFloatCallbacks {
    /**
     * @param isCreated whether the float was added
     * @param msg       why it was not, or null
     * @param view      the float's view, or null when not created
     */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    /** The float was removed (its activity went away). */
    void dismiss();

    /** Every touch event the float receives. */
    void touchEvent(View view, MotionEvent event);

    /** A move while the float is being dragged. */
    void drag(View view, MotionEvent event);

    /** The finger was lifted after a drag. */
    void dragEnd(View view);
}
