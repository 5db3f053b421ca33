// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: binds the inflated float layout.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    /**
     * Called once with the view inflated from the float's layout, before it is shown.
     */
    void invoke(View view);
}
