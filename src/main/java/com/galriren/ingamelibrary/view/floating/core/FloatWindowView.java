package com.galriren.ingamelibrary.view.floating.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galriren.ingamelibrary.view.DensityUtil;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;

/**
 * A view floating over the screen in its own overlay window (needs the overlay permission),
 * built with {@link Builder}. It can be dragged; released at a screen edge it tells its
 * {@link OnHideListener}. A tap reaches the view's own click listeners. show() after dismiss()
 * shows it again.
 */
public class FloatWindowView {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final DragLayout rootView;
    private final boolean autoHalfHide;
    private final boolean draggable;
    private final boolean snapToEdge;
    private OnHideListener onHideListener;
    private boolean showing;

    private FloatWindowView(Builder builder) {
        context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        autoHalfHide = builder.autoHalfHide;
        draggable = builder.draggable;
        snapToEdge = builder.snapToEdge;

        rootView = new DragLayout(context);
        rootView.addView(builder.view);

        params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (autoHalfHide) {
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = builder.x;
        params.y = builder.y;

        if (!builder.showOnDesktop) {
            followApp();
        }
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public void show() {
        if (!showing) {
            windowManager.addView(rootView, params);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(rootView);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Keeps the view off the desktop: it disappears when the app's last resumed activity stops
     * (the app went to the background; MyApplication keeps the last resumed one in
     * MyActivityManager) and comes back when an activity of the app resumes.
     */
    private void followApp() {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == MyActivityManager.getInstance().getCurrentActivity()) {
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called when a drag ends: snaps to the nearer side if asked, and tells the listener when
     * the finger was released within half the view's width of a screen edge.
     */
    private void onDragEnd(float rawX, float rawY) {
        int width = rootView.getWidth();
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        if (snapToEdge) {
            params.x = params.x + width / 2 < screenWidth / 2 ? 0 : screenWidth - width;
            if (autoHalfHide) {
                params.x += params.x == 0 ? -width / 2 : width / 2;
            }
            params.y = Math.max(0, Math.min(params.y, screenHeight - rootView.getHeight()));
            windowManager.updateViewLayout(rootView, params);
        }
        if (onHideListener != null && (rawX <= width / 2 || rawX + width / 2 >= screenWidth
                || rawY <= width / 2 || rawY + width / 2 >= screenHeight)) {
            onHideListener.onHide();
        }
    }

    /**
     * Holds the floating view and moves the window once a touch has moved beyond the touch slop;
     * shorter touches go to the view as usual.
     */
    private class DragLayout extends FrameLayout {
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean dragging;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private void start(MotionEvent event) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = params.x;
            downY = params.y;
            dragging = false;
        }

        private boolean beyondSlop(MotionEvent event) {
            return Math.abs(event.getRawX() - downRawX) > touchSlop
                    || Math.abs(event.getRawY() - downRawY) > touchSlop;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!draggable) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                start(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && beyondSlop(event)) {
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!draggable) {
                return super.onTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    start(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging || beyondSlop(event)) {
                        dragging = true;
                        params.x = downX + (int) (event.getRawX() - downRawX);
                        params.y = downY + (int) (event.getRawY() - downRawY);
                        windowManager.updateViewLayout(this, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        onDragEnd(event.getRawX(), event.getRawY());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public static class Builder {
        private final Context context;
        private final View view;
        private boolean showOnDesktop;
        private boolean autoHalfHide;
        private boolean draggable;
        private boolean snapToEdge;
        private int x;
        private int y;

        public Builder(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        /**
         * Whether the view stays on screen while the app is in the background.
         */
        public Builder showOnDesktop(boolean showOnDesktop) {
            this.showOnDesktop = showOnDesktop;
            return this;
        }

        /**
         * Whether half of the view goes past the edge it snaps to.
         */
        public Builder autoHalfHide(boolean autoHalfHide) {
            this.autoHalfHide = autoHalfHide;
            return this;
        }

        public Builder draggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * Whether a dragged view moves to the nearer left or right edge when released.
         */
        public Builder snapToEdge(boolean snapToEdge) {
            this.snapToEdge = snapToEdge;
            return this;
        }

        /**
         * The top-left corner in pixels.
         */
        public Builder position(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public FloatWindowView build() {
            return new FloatWindowView(this);
        }
    }
}
