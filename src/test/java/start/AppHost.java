package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The device around the app under Robolectric. Robolectric only records the screens an app
 * starts, so the host opens each on top of the one below, closes a screen that finishes and
 * resumes the one below it, and runs the main Looper while requests are under way. It prints each
 * screen as it opens ("screen <class>") and each toast ("toast <text>"), and lets the user type into,
 * tap and read the views of the screen on top, named by their id, press the back key, play the
 * screen's web page (its calls to the app), and drag the float ball.
 */
public class AppHost {
    /** The app counts as settled when nothing has happened for this long. */
    private static final long QUIET_MS = 200;
    private static final long SETTLE_LIMIT_MS = 20000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int toastsSeen;
    /** The running services by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int lastStartId;
    /** The thread on which web pages call their JavaScript interfaces. */
    private final ExecutorService javaBridge = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JavaBridge");
        thread.setDaemon(true);
        return thread;
    });
    private Future<?> pageCall;

    public AppHost() {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                System.out.println("screen " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
            }
        });
    }

    /**
     * Launches the game's activity in a new process, as the launcher does; the screens of an
     * earlier launch are gone with their process, what the app stored stays.
     */
    public AppActivity launch() {
        screens.clear();
        AppProcess.restart();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        screens.push(controller);
        settle();
        return controller.get();
    }

    /**
     * Closes every screen, the top one first, as when the app's task is removed. A test ends
     * with it, so that the process's SDK (which outlives the test) lets go of the test's screens.
     */
    public void quit() {
        boolean isTop = true;
        for (ActivityController<? extends Activity> screen : screens) {
            if (isTop) {
                screen.pause().stop();
                isTop = false;
            }
            screen.destroy();
        }
        screens.clear();
    }

    /**
     * The screen on top.
     */
    public Activity top() {
        return screens.peek().get();
    }

    /**
     * Handles the user's lines: "type <id> <text>", "tap <id> [n]", "show", "back",
     * "js <method> [json]" and "drag <x> <y>"; false for any other line.
     */
    public boolean command(String line) {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                if (words.length >= 2) {
                    tap(words[1], words.length == 3 ? Integer.parseInt(words[2].trim()) : 1);
                    return true;
                }
                return false;
            case "type":
                if (words.length >= 2) {
                    type(words[1], words.length == 3 ? words[2] : "");
                    return true;
                }
                return false;
            case "show":
                show();
                return true;
            case "back":
                pressBack();
                return true;
            case "js":
                if (words.length >= 2) {
                    js(words[1], words.length == 3 ? words[2] : null);
                    return true;
                }
                return false;
            case "drag":
                if (words.length == 3) {
                    drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Plays a finger that presses the float ball on the screen on top, moves it in steps to the
     * point (x, y) of the screen, in pixels, and lifts there.
     */
    public void drag(float x, float y) {
        View ball = shown("fm_float_img", 1);
        if (ball == null) {
            return;
        }
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        float fromX = at[0] + ball.getWidth() / 2f;
        float fromY = at[1] + ball.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, steps) / (float) steps;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, fromX + (x - fromX) * f, fromY + (y - fromY) * f, 0);
            top().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    public void type(String id, String text) {
        View view = shown(id, 1);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void tap(String id) {
        tap(id, 1);
    }

    /**
     * Taps the n-th shown view (from 1) with that id, e.g. a row of a list.
     */
    public void tap(String id, int n) {
        View view = shown(id, n);
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * Prints the screen on top, then its shown views that have an id, one a line: "<id> <text>"; a
     * web view gives its page and the methods its page can call ("js <method> [json]").
     */
    public void show() {
        System.out.println("screen " + top().getClass().getName());
        for (View view : shownViews(root())) {
            if (view.getId() == View.NO_ID || view.getResources().getResourcePackageName(view.getId()).equals("android")) {
                continue;
            }
            String name = view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                System.out.println(name + " " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
            } else if (view instanceof WebView) {
                System.out.println(name + " page " + ((WebView) view).getUrl());
                Object answer = answer((WebView) view);
                if (answer != null) {
                    Arrays.stream(answer.getClass().getMethods())
                            .filter(method -> method.isAnnotationPresent(JavascriptInterface.class))
                            .map(method -> "  js " + method.getName() + (method.getParameterCount() == 1 ? " [json]" : ""))
                            .sorted().forEach(System.out::println);
                }
            } else {
                System.out.println(name);
            }
        }
    }

    /**
     * Presses the back key.
     */
    public void pressBack() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Plays the page of the shown web view: calls a method of its "Answer" object with the JSON text,
     * on the web view's own bridge thread as a device does.
     */
    public void js(String name, String json) {
        WebView webView = null;
        for (View view : shownViews(root())) {
            if (view instanceof WebView) {
                webView = (WebView) view;
            }
        }
        Object answer = webView == null ? null : answer(webView);
        if (answer == null) {
            System.err.println("no web page on " + top().getClass().getName());
            return;
        }
        for (Method method : answer.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] args = method.getParameterCount() == 1 ? new Object[]{json} : new Object[0];
                pageCall = javaBridge.submit(() -> {
                    try {
                        method.invoke(answer, args);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                });
                return;
            }
        }
        System.err.println("no js method " + name + " on " + top().getClass().getName());
    }

    private static Object answer(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("Answer");
    }

    /**
     * The window of the screen on top: its content and what floats over it (the float ball).
     */
    private View root() {
        return top().getWindow().getDecorView();
    }

    /**
     * The n-th shown view (from 1) with that id, the app's or the system's, in the window on top.
     */
    private View shown(String id, int n) {
        Activity activity = top();
        int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        if (resId == 0) {
            resId = activity.getResources().getIdentifier(id, "id", "android");
        }
        for (View view : shownViews(root())) {
            if (view.getId() == resId && resId != 0 && --n == 0) {
                return view;
            }
        }
        System.err.println("no view " + id + " on " + activity.getClass().getName());
        return null;
    }

    /**
     * The shown views under the root, itself included, in the order they are drawn in.
     */
    private static List<View> shownViews(View root) {
        List<View> views = new ArrayList<>();
        if (root.isShown()) {
            views.add(root);
            if (root instanceof ViewGroup && !(root instanceof WebView)) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.addAll(shownViews(group.getChildAt(i)));
                }
            }
        }
        return views;
    }

    /**
     * Runs the app until it is idle: the GL thread's queue done, the main Looper idle, no request
     * under way, every started screen open and every finished one closed.
     */
    public void settle() {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - start < SETTLE_LIMIT_MS) {
            awaitGLThread();
            boolean busy = false;
            if (!mainLooper.isIdle()) {
                mainLooper.idle();
                busy = true;
            }
            busy |= openStarted();
            busy |= closeFinished();
            busy |= runServices();
            busy |= pageCall != null && !pageCall.isDone();
            busy |= OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                sleep();
            }
        }
        awaitGLThread();
    }

    private boolean openStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        if (intent.getComponent() == null) {
            System.out.println("intent " + intent.getAction() + " " + intent.getDataString());
            return true;
        }
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = screens.peek();
        below.pause();
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        below.stop();
        return true;
    }

    /**
     * Closes the finished screens above the game's own; when the top one goes, the one below it
     * comes back.
     */
    private boolean closeFinished() {
        boolean topClosed = false;
        boolean closed = false;
        Iterator<ActivityController<? extends Activity>> it = screens.iterator();
        for (boolean isTop = true; it.hasNext(); isTop = false) {
            ActivityController<? extends Activity> screen = it.next();
            if (it.hasNext() && screen.get().isFinishing()) {
                it.remove();
                if (isTop) {
                    screen.pause().stop();
                    topClosed = true;
                }
                screen.destroy();
                closed = true;
            }
        }
        if (topClosed) {
            screens.peek().restart().resume();
        }
        return closed;
    }

    /**
     * Creates each service the app starts and gives it the start command, as the system does (a
     * running one only gets the command), and destroys each one it stops ("service <class>",
     * "service <class> stopped").
     */
    private boolean runServices() {
        boolean ran = false;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            service(intent.getComponent()).startCommand(0, ++lastStartId);
            ran = true;
        }
        for (Intent intent = shadowOf(app).getNextStoppedService(); intent != null; intent = shadowOf(app).getNextStoppedService()) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("service " + intent.getComponent().getClassName() + " stopped");
            }
            ran = true;
        }
        return ran;
    }

    /**
     * Runs each job the app has scheduled, once, as the job scheduler does when its time comes:
     * the job's service (created if it is not running) gets onStartJob ("job <id> <class>").
     */
    public void runScheduledJobs() {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("job " + job.getId() + " " + job.getService().getClassName());
            // The parameters carry the job's id and extras, which the app's job does not read.
            ((JobService) service(job.getService()).get()).onStartJob(null);
        }
        settle();
    }

    private ServiceController<? extends Service> service(ComponentName component) {
        ServiceController<? extends Service> service = services.get(component.getClassName());
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class)).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(component.getClassName(), service);
            System.out.println("service " + component.getClassName());
        }
        return service;
    }

    /**
     * Waits until the GL thread has run everything posted to it so far.
     */
    private static void awaitGLThread() {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        Cocos2dxHelper.runOnGLThread(marker);
        try {
            marker.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
