/*
 * Loads an image URL through Glide as a Bitmap and sets it as a view's background once it is
 * ready.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideUtil {

    /**
     * Glide.with binds the request to mContext's lifecycle. The view is only captured by the
     * custom target, and the null check handles a null view argument.
     */
    public static void setBackgroundWithUrl(Context mContext, String url, final View view){
        Glide.with(mContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (view != null){
                    view.setBackground(new BitmapDrawable(resource));
                }
            }

            // Does nothing when the load is cleared, so the view keeps whatever background it last
            // received.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }
}
