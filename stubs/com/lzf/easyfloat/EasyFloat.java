// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: a draggable view floating over an activity.
package com.lzf.easyfloat;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Floats a view inflated from a layout over an activity: it is added to the activity's decor view at
 * the given location, can be dragged, and goes away with the activity. At most one float per activity.
 * Work on views always runs on the main thread.
 */
public class EasyFloat {
    private static final List<FloatLayout> floats = new ArrayList<>();
    private static Application registeredApplication;
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private static Handler mainHandler;

    private EasyFloat() {
    }

    /**
     * Starts following the resumed activity, on which floats built from a non-activity context are shown.
     */
    public static void init(Application application, boolean isDebug) {
        // isDebug is ignored in this stub, unlike EasyFloat, where it switches on the library's
        // debug logging.
        if (registeredApplication == application) {
            return;
        }
        registeredApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Shows the float of the resumed activity (or else the latest float) again.
     */
    public static void show() {
        runOnMainThread(() -> {
            FloatLayout floatLayout = currentFloat();
            if (floatLayout != null) {
                floatLayout.setVisibility(View.VISIBLE);
                floatLayout.callbacks.show(floatLayout.content);
            }
        });
    }

    /**
     * Hides the float of the resumed activity (or else the latest float); it stays in place.
     */
    public static void hide() {
        runOnMainThread(() -> {
            FloatLayout floatLayout = currentFloat();
            if (floatLayout != null) {
                floatLayout.setVisibility(View.GONE);
                floatLayout.callbacks.hide(floatLayout.content);
            }
        });
    }

    private static FloatLayout currentFloat() {
        Activity resumed = resumedActivity.get();
        for (FloatLayout floatLayout : floats) {
            if (floatLayout.activity == resumed) {
                return floatLayout;
            }
        }
        return floats.isEmpty() ? null : floats.get(floats.size() - 1);
    }

    private static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        synchronized (EasyFloat.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return resumedActivity.get();
    }

    /**
     * Describes a float; {@link #show()} creates it.
     */
    public static class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private OnFloatAnimator animator;
        private int x;
        private int y;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * Only {@link ShowPattern#CURRENT_ACTIVITY} exists: the float lives on its activity.
         */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        /**
         * Only {@link SidePattern#DEFAULT} exists: the float stays where it is dropped.
         */
        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        /**
         * Position of the float's top left corner in the activity's window, in pixels.
         */
        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Creates the float; the outcome goes to createdResult.
         */
        public void show() {
            runOnMainThread(this::create);
        }

        private void create() {
            // A context that is not an activity falls back to the resumed activity in this stub,
            // unlike EasyFloat, where a current-activity float built from such a context fails to
            // be created.
            Activity activity = findActivity(context);
            if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
                failed("no activity to show the float on");
                return;
            }
            if (layoutId == 0) {
                failed("no layout set");
                return;
            }
            for (FloatLayout floatLayout : floats) {
                if (floatLayout.activity == activity) {
                    failed("this activity already has a float");
                    return;
                }
            }
            FloatLayout floatLayout = new FloatLayout(activity, this);
            if (invokeView != null) {
                invokeView.invoke(floatLayout.content);
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(floatLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            floatLayout.setX(x);
            floatLayout.setY(y);
            floats.add(floatLayout);
            if (animator != null) {
                Animator enter = animator.enterAnim(floatLayout);
                if (enter != null) {
                    enter.start();
                }
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, floatLayout.content);
            }
        }

        private void failed(String msg) {
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }
    }

    /**
     * The container added to the decor view: it reports every touch, and once a move passes the
     * touch slop it takes the gesture from its children and follows the finger.
     */
    private static final class FloatLayout extends FrameLayout {
        private static final OnFloatCallbacks NO_CALLBACKS = new OnFloatCallbacks() {
            @Override
            public void createdResult(boolean isCreated, String msg, View view) {
            }

            @Override
            public void show(View view) {
            }

            @Override
            public void hide(View view) {
            }

            @Override
            public void dismiss() {
            }

            @Override
            public void touchEvent(View view, MotionEvent event) {
            }

            @Override
            public void drag(View view, MotionEvent event) {
            }

            @Override
            public void dragEnd(View view) {
            }
        };

        final Activity activity;
        final View content;
        final OnFloatCallbacks callbacks;
        private final int touchSlop;
        private boolean dragging;
        private float downRawX;
        private float downRawY;
        private float startX;
        private float startY;

        FloatLayout(Activity activity, Builder builder) {
            super(activity);
            this.activity = activity;
            this.callbacks = builder.callbacks == null ? NO_CALLBACKS : builder.callbacks;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            content = LayoutInflater.from(activity).inflate(builder.layoutId, this, false);
            addView(content);
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (floats.remove(FloatLayout.this)) {
                        callbacks.dismiss();
                    }
                }
            });
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            track(event);
            super.dispatchTouchEvent(event);
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        private void track(MotionEvent event) {
            callbacks.touchEvent(content, event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = getX();
                    startY = getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        moveTo(startX + dx, startY + dy);
                        callbacks.drag(content, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        callbacks.dragEnd(content);
                    }
                    break;
                default:
                    break;
            }
        }

        /** Moves the float, keeping it inside its parent. */
        private void moveTo(float newX, float newY) {
            View parent = (View) getParent();
            float maxX = Math.max(0, parent.getWidth() - getWidth());
            float maxY = Math.max(0, parent.getHeight() - getHeight());
            setX(Math.min(Math.max(0, newX), maxX));
            setY(Math.min(Math.max(0, newY), maxY));
        }
    }
}
