// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: the default appearing animation.
package com.lzf.easyfloat.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.lzf.easyfloat.interfaces.OnFloatAnimator;

/**
 * Fades the float in.
 */
public class DefaultAnimator implements OnFloatAnimator {
    private static final long DURATION_MS = 300L;

    @Override
    public Animator enterAnim(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DURATION_MS);
    }
}
