/*
 * Supplies the EasyFloat layout callback: once float_view is inflated, it finds the ball image and
 * attaches a click listener that reuses this invoker's context.
 */
package com.galriren.ingamelibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lzf.easyfloat.interfaces.OnInvokeView;

class FloatBallInvoker implements OnInvokeView {
    final Context context;

    FloatBallInvoker(IngameSdkManager manager, Context context) {
        this.context = context;
    }

    @Override
    public void invoke(View view) {
        ImageView floatImg = view.findViewById(R.id.fm_float_img);
        floatImg.setOnClickListener(new FloatBallClickListener(this));
    }
}
