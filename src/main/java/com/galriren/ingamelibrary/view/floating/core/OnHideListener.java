package com.galriren.ingamelibrary.view.floating.core;

/**
 * Told when the user drags a {@link FloatWindowView} to the edge of the screen to hide it.
 */
public interface OnHideListener {
    void onHide();
}
