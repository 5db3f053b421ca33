package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows HTML with images (notice and FAQ content) in a TextView. The images are fetched on a
 * background thread, then the text is set on the main thread.
 */
public class RichTextUtils {

    /**
     * Told when a load starts and ends, on the main thread; screens show their progress bar in
     * between. The listener set when a load starts gets both calls.
     */
    public static OnHtmlLoadListener onHtmlLoadListener;

    public interface OnHtmlLoadListener {
        void onStart();

        void onEnd();
    }

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showRichHtmlWithImageContent(Context context, TextView textView, String html) {
        final OnHtmlLoadListener listener = onHtmlLoadListener;
        final Context appContext = context.getApplicationContext();
        final String content = html == null ? "" : html;
        // A recycled row may be bound to other content before this load ends; only the latest
        // content is set.
        textView.setTag(content);
        if (listener != null) {
            listener.onStart();
        }
        LOADER.execute(() -> {
            Spanned text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, source -> loadImage(appContext, textView, source), null);
            MAIN.post(() -> {
                if (content.equals(textView.getTag())) {
                    textView.setText(text);
                }
                if (listener != null) {
                    listener.onEnd();
                }
            });
        });
    }

    /**
     * Fetches one image, scaled down to the TextView's width when wider; null (no image) on failure.
     */
    private static Drawable loadImage(Context context, TextView textView, String source) {
        try {
            Drawable drawable = Glide.with(context).load(source).submit().get();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            return drawable;
        } catch (InterruptedException | ExecutionException e) {
            LogUtils.e("RichTextUtils image " + source + " : " + e);
            return null;
        }
    }
}
