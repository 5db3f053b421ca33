// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: the animation of a float that appears.
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;

public interface OnFloatAnimator {
    /**
     * @return the animation to run on the float when it is added, or null for none
     */
    Animator enterAnim(View view);
}
