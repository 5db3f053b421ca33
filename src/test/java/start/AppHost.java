package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.huawei.hms.support.account.AccountAuthManager;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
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
    private final Handler javaBridge = javaBridge();
    private Future<?> pageCall;
    /** How each open screen was started. */
    private final Map<Activity, Request> requests = new HashMap<>();
    /** The dialogs, sheets and popups shown when last looked at. */
    private List<View> shownDialogs = new ArrayList<>();
    /** The last started intent that no screen of the app handles. */
    private Request outside;
    /** Its intent. */
    private Intent outsideIntent;
    private final Device device = new Device(app);

    public AppHost() {
        // The device's outside apps that the app looks for: Twitter (the share) and a camera.
        ShadowPackageManager device = shadowOf(app.getPackageManager());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        device.installPackage(twitter);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        device.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity finds only activities that take the default category.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        device.addIntentFilterForActivity(camera, capture);
        DeviceMediaStore.install(app);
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
     * The system recreates the screen on top (e.g. a configuration change): its state is saved and
     * handed to a new instance, which takes the results the old one waited for.
     */
    public void recreate() {
        Request request = requests.remove(top());
        screens.peek().recreate();
        if (request != null) {
            requests.put(top(), request);
        }
        settle();
    }

    /**
     * The screen on top.
     */
    public Activity top() {
        return screens.peek().get();
    }

    /**
     * Handles the user's lines: "type <id> [n] <text>", "tap <id> [n]", "show", "scroll <id> <dy>", "back",
     * "restart" (the app closed and started again), "js <method> [json]", "drag <x> <y>",
     * "result ok|cancel [uri or file]" and
     * "signin google|huawei|twitter <id> <name> <email>", and the device's ("clock", "grant",
     * "touch"); false for any other line.
     */
    public boolean command(String line) {
        try {
            return perform(line.trim().split("\\s+", 3));
        } catch (NumberFormatException e) {
            System.err.println("not a number: " + line);
            return true;
        }
    }

    private boolean perform(String[] words) {
        if (device.command(words)) {
            return true;
        }
        String rest = words.length == 3 ? words[2] : null;
        switch (words.length == 1 ? words[0] : words[0] + " ") {
            case "tap ":
                tap(words[1], rest == null ? 1 : Integer.parseInt(rest.trim()));
                return true;
            case "type ":
                String[] nText = rest == null ? new String[]{""} : rest.split("\\s+", 2);
                if (nText.length == 2 && nText[0].matches("\\d+")) {
                    type(words[1], Integer.parseInt(nText[0]), nText[1]);
                } else {
                    type(words[1], 1, rest == null ? "" : rest);
                }
                return true;
            case "show":
                show();
                return true;
            case "scroll ":
                if (rest == null) {
                    return false;
                }
                scroll(words[1], Integer.parseInt(rest.trim()));
                return true;
            case "back":
                pressBack();
                return true;
            case "restart":
                quit();
                launch();
                return true;
            case "js ":
                js(words[1], rest);
                return true;
            case "drag ":
                if (rest == null) {
                    return false;
                }
                drag(Float.parseFloat(words[1]), Float.parseFloat(rest.trim()));
                return true;
            case "result ":
                result(words[1], rest);
                return true;
            case "signin ":
                String[] account = rest == null ? new String[0] : rest.trim().split("\\s+");
                if (account.length == 3) {
                    signIn(words[1], account[0], account[1], account[2]);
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
        type(id, 1, text);
    }

    /**
     * Scrolls the first shown view with that id (a list or a scroll view) by dy pixels, as a finger
     * swiping up (dy > 0) or down does.
     */
    public void scroll(String id, int dy) {
        View view = shown(id, 1);
        if (view != null) {
            view.scrollBy(0, dy);
        }
    }

    /**
     * Types the text into the n-th shown view (from 1) with that id.
     */
    public void type(String id, int n, String text) {
        View view = shown(id, n);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void tap(String id) {
        tap(id, 1);
    }

    /**
     * Taps the n-th shown view (from 1) with that id, e.g. a row of a list; as on a device, a view
     * that is not clickable or not enabled takes no click.
     */
    public void tap(String id, int n) {
        View view = shown(id, n);
        if (view != null && view.isClickable() && view.isEnabled()) {
            view.performClick();
        }
    }

    /**
     * Prints the dialog or the screen on top, then its shown views that have an id, one a line:
     * "<id> <text>"; a web view gives its page and the methods its page can call
     * ("js <method> [json]").
     */
    public void show() {
        View dialog = topDialog();
        System.out.println(dialog != null ? "dialog " + title(dialog) : "screen " + top().getClass().getName());
        for (View view : shownViews(root())) {
            // The system's ids count in a dialog (its buttons), not around a screen's content; an id
            // made at run time (View.generateViewId, e.g. inside the notice board's banner) names no
            // resource, and a choice whose id the code sets as a number (a questionnaire's options)
            // goes by that number.
            boolean resource = view.getId() >>> 24 != 0;
            if (view.getId() == View.NO_ID || view.getId() == android.R.id.content
                    || !resource && !(view instanceof CompoundButton)
                    || dialog == null && resource && view.getResources().getResourcePackageName(view.getId()).equals("android")) {
                continue;
            }
            String name = resource ? view.getResources().getResourceEntryName(view.getId()) : String.valueOf(view.getId());
            if (view instanceof TextView) {
                System.out.println(name + " " + text((TextView) view));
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
     * Presses the back key on the dialog or the screen on top.
     */
    public void pressBack() {
        View window = topDialog() != null ? topDialog() : top().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Answers the last started intent that no screen of the app handles, as the outside app (the
     * sign-in page, the gallery, the camera...) does when the user is done: "ok" or "cancel", with
     * a data Uri where given (a URI, or a file's path). An app that was given an output Uri (the
     * camera, crop) writes the given file there. The system's permission request ("intent
     * android.content.pm.action.REQUEST_PERMISSIONS") is allowed by "ok", denied by "cancel".
     */
    public void result(String answer, String uri) {
        if (outside == null || !answer.matches("ok|cancel")) {
            System.err.println(outside == null ? "no intent waits for a result" : "result ok|cancel [uri or file]");
            return;
        }
        Intent data = null;
        if (uri != null) {
            data = new Intent().setData(uri.contains(":") ? Uri.parse(uri.trim()) : Uri.fromFile(new File(uri.trim())));
        } else if (answer.equals("ok")) {
            data = new Intent();
        }
        Request request = outside;
        outside = null;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outsideIntent.getAction())) {
            answerPermissions(request, outsideIntent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES), answer.equals("ok"));
            return;
        }
        Uri output = outsideIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        if (output != null && data != null && data.getData() != null && answer.equals("ok")) {
            write(data.getData(), output);
        }
        request.answer(answer.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private void write(Uri from, Uri to) {
        try (InputStream in = app.getContentResolver().openInputStream(from);
             OutputStream out = app.getContentResolver().openOutputStream(to)) {
            in.transferTo(out);
        } catch (IOException | RuntimeException e) {
            System.err.println("no output written to " + to + ": " + e);
        }
    }

    /**
     * The user allows or denies the permissions that the screen asked for on the system's dialog.
     */
    private void answerPermissions(Request request, String[] names, boolean allowed) {
        int[] results = new int[names.length];
        Arrays.fill(results, allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allowed) {
            shadowOf(app).grantPermissions(names);
        }
        if (request.requestCode >= 0 && screens.contains(request.starter)) {
            request.starter.get().onRequestPermissionsResult(request.requestCode, names, results);
        }
    }

    /**
     * Sets the account that the next sign-in of that service gives, as the user picking it on the
     * service's sign-in page. A Twitter account's id is a number, and the email stays with Twitter.
     */
    public void signIn(String service, String id, String name, String email) {
        switch (service) {
            case "google":
                GoogleSignIn.setAccountForTest(id, name, email);
                break;
            case "huawei":
                AccountAuthManager.setAccountForTest(id, name, email, -1);
                break;
            case "twitter":
                TwitterAuthClient.setSignedInSession(new TwitterSession(Long.parseLong(id), name));
                break;
            default:
                System.err.println("signin google|huawei|twitter <id> <name> <email>");
        }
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
                FutureTask<Void> call = new FutureTask<>(() -> {
                    try {
                        Object value = method.invoke(answer, args);
                        if (method.getReturnType() != void.class) {
                            System.out.println("js " + name + " -> " + value);
                        }
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }, null);
                pageCall = call;
                javaBridge.post(call);
                return;
            }
        }
        System.err.println("no js method " + name + " on " + top().getClass().getName());
    }

    /**
     * The web views' bridge thread: a looper thread of its own, as on a device, so that a page's
     * call may make a dialog there.
     */
    private static Handler javaBridge() {
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.setDaemon(true);
        thread.start();
        return new Handler(thread.getLooper());
    }

    private static Object answer(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("Answer");
    }

    /**
     * The dialog on top of the screen on top, else the screen's window (its content and what floats
     * over it, such as the float ball).
     */
    private View root() {
        View dialog = topDialog();
        return dialog != null ? dialog : top().getWindow().getDecorView();
    }

    /**
     * The window of the last shown dialog, sheet or popup of the screen on top, or null.
     */
    private View topDialog() {
        View top = null;
        for (View window : dialogs()) {
            Context owner = window.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == top()) {
                top = window;
            }
        }
        return top;
    }

    private static String text(TextView view) {
        return view.getText().toString().trim().replace('\n', ' ');
    }

    /**
     * The windows of the shown dialogs, sheets and popups, in the order they opened.
     */
    private static List<View> dialogs() {
        List<View> dialogs = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (window.isShown() && (type == WindowManager.LayoutParams.TYPE_APPLICATION
                    || type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW)) {
                dialogs.add(window);
            }
        }
        return dialogs;
    }

    /**
     * A dialog's title or first text, else the name of its first view with an id.
     */
    private static String title(View dialog) {
        String name = "";
        for (View view : shownViews(dialog)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                return text((TextView) view);
            }
            if (name.isEmpty() && view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
                name = view.getResources().getResourceEntryName(view.getId());
            }
        }
        return name;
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
        boolean number = resId == 0 && id.matches("\\d+");
        if (number) {
            resId = Integer.parseInt(id);
        }
        for (View view : shownViews(root())) {
            if (view.getId() == resId && (resId != 0 || number) && --n == 0) {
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
            // A page's call may be starting a screen on the bridge thread: its intent and its
            // request code are recorded one after the other, so both are taken once it is done.
            boolean pageCalling = pageCall != null && !pageCall.isDone();
            busy |= !pageCalling && openStarted();
            busy |= closeFinished();
            busy |= runServices();
            busy |= pageCalling;
            List<View> dialogs = dialogs();
            for (View dialog : dialogs) {
                if (!shownDialogs.contains(dialog)) {
                    System.out.println("dialog " + title(dialog));
                }
            }
            shownDialogs = dialogs;
            busy |= OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            busy |= device.poll();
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

    /**
     * Opens the next started screen of the app on top; an intent that no screen of the app
     * handles is printed ("intent <action> <data>", and "text: <text>" that it shares) and waits for the user's "result".
     */
    private boolean openStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        // Robolectric logs each start in both lists, so the two are taken together.
        IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
        Request request = new Request(screens.peek(), forResult == null ? -1 : forResult.requestCode);
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            String[] permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("intent " + intent.getAction() + " " + (permissions != null ? String.join(" ", permissions) : intent.getDataString())
                    + (text == null ? "" : " text: " + text));
            outside = request;
            outsideIntent = intent;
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
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).setup();
        screens.push(opened);
        requests.put(opened.get(), request);
        below.stop();
        return true;
    }

    /**
     * Closes the finished screens above the game's own, each passing its result to the screen that
     * started it for one; when the top one goes, the one below it comes back.
     */
    private boolean closeFinished() {
        boolean topClosed = false;
        boolean closed = false;
        List<Runnable> results = new ArrayList<>();
        Iterator<ActivityController<? extends Activity>> it = screens.iterator();
        for (boolean isTop = true; it.hasNext(); isTop = false) {
            ActivityController<? extends Activity> screen = it.next();
            if (it.hasNext() && screen.get().isFinishing()) {
                it.remove();
                if (isTop) {
                    screen.pause().stop();
                    topClosed = true;
                }
                Request request = requests.remove(screen.get());
                if (request != null) {
                    int resultCode = shadowOf(screen.get()).getResultCode();
                    Intent data = shadowOf(screen.get()).getResultIntent();
                    results.add(() -> request.answer(resultCode, data));
                }
                screen.destroy();
                closed = true;
            }
        }
        if (topClosed) {
            screens.peek().restart();
        }
        results.forEach(Runnable::run);
        if (topClosed) {
            screens.peek().resume();
        }
        return closed;
    }

    /**
     * A screen's start: the screen that started it and the request code (negative when no result
     * is asked for).
     */
    private final class Request {
        final ActivityController<? extends Activity> starter;
        final int requestCode;

        Request(ActivityController<? extends Activity> starter, int requestCode) {
            this.starter = starter;
            this.requestCode = requestCode;
        }

        /**
         * Passes the result to the starter's onActivityResult, while it is still open.
         */
        void answer(int resultCode, Intent data) {
            if (requestCode >= 0 && screens.contains(starter) && !starter.get().isFinishing()) {
                shadowOf(starter.get()).callOnActivityResult(requestCode, resultCode, data);
            }
        }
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
