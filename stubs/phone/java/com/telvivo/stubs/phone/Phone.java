// Device stand-in (there is no device here): runs the app under Robolectric as a phone would and
// drives it like a user: launcher tap, taps, typing, back key, pull to refresh, scrolling, the camera
// and gallery, web pages, push notifications, the notification setting, screens made anew (as when
// the screen turns), screenshots. Robolectric starts no activity by itself, so this class keeps the
// task's activity stack: after every action it idles the main looper, starts the activities and
// services the app asked for, loads what the app gave the WebView in front, finishes the ones that
// called finish() and hands their results back.
// Intents that no app activity takes are "outside" screens (camera, gallery, browser, system pages)
// until answered or closed with back. All methods run on the test's main thread inside the
// Robolectric sandbox; the test class needs @GraphicsMode(NATIVE) for shot().
package com.telvivo.stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.umeng.message.PushAgent;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

public class Phone {
    private static final String ACTIVITY_PACKAGE = "com.telvivo.salary.jump.activity.";
    private static final int APP = 0, CAMERA = 1, GALLERY = 2, BROWSER = 3, OTHER = 4;
    private static final int STEP_MS = 20;

    /** One screen of the task: an app activity, or an outside screen (controller null). */
    private static class Entry {
        final Intent intent;
        Activity caller;
        final int requestCode;
        int kind = APP;
        String label;
        ActivityController<? extends Activity> controller;
        Activity activity;
        boolean resumed, stopped;

        Entry(Intent intent, Activity caller, int requestCode) {
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** What a WebView was last given (to see what is new) and the lines the screen shows under it. */
    private static class Page {
        String url;
        Object withBase, data;
        String shown;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Integer, String> idNames = new HashMap<>();
    private final List<String> toasts = new ArrayList<>();
    private final Map<WebView, Page> pages = new WeakHashMap<>();
    private int toastCount, startId;

    public static Phone boot(String serverBaseUrl) {
        F.setServer(serverBaseUrl);
        Phone phone = new Phone();
        phone.launch();
        return phone;
    }

    /** A tap on the launcher icon: starts the launch activity, or only brings back a running task. */
    public void launch() {
        if (stack.isEmpty()) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("the manifest has no launcher activity");
            open(intent, null, -1);
        }
        settle();
    }

    /**
     * Starts an activity by class (simple names are in com.telvivo.salary.jump.activity). Extras are
     * strings, except a value that parses as an int, which is put as an Integer (getIntExtra); quote it
     * ("12") to keep it a string. Values of other types (a Map&lt;String, Object&gt;) are put as they are.
     */
    public void start(String activity, Map<String, ?> extras) {
        String name = activity.contains(".") ? activity : ACTIVITY_PACKAGE + activity;
        Intent intent = new Intent().setClassName(app, name);
        if (extras != null) {
            for (Map.Entry<String, ?> x : extras.entrySet()) {
                Object v = x.getValue();
                if (v instanceof String) v = extraValue((String) v);
                if (v instanceof String) intent.putExtra(x.getKey(), (String) v);
                else intent.putExtra(x.getKey(), (Serializable) v); // a boxed Integer reads back with getIntExtra
            }
        }
        if (stack.isEmpty()) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent, top(), -1);
        settle();
    }

    private static Object extraValue(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    // ---- the activity stack ----

    public Activity top() {
        Entry e = topEntry();
        return e == null ? null : e.activity;
    }

    /** The intent of the outside screen in front (camera, gallery, browser, other), or null. */
    public Intent pendingOutside() {
        Entry e = topEntry();
        return e == null || e.kind == APP ? null : e.intent;
    }

    private Entry topEntry() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Idles the main looper and lets the stack follow what the app asked for, until nothing changes. */
    private void settle() {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            noteToasts();
            loadPage();
            if (!step()) return;
        }
    }

    /** Keeps the text of each toast shown since the last look (ShadowToast keeps it in field text). */
    private void noteToasts() {
        List<Toast> shown = shadowApp.getShownToasts();
        for (; toastCount < shown.size(); toastCount++) {
            try {
                Field f = ShadowToast.class.getDeclaredField("text");
                f.setAccessible(true);
                toasts.add(String.valueOf(f.get(shadowOf(shown.get(toastCount)))));
            } catch (ReflectiveOperationException e) {
                toasts.add(lastToast());
            }
        }
    }

    private boolean step() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowApp.getNextStartedActivityForResult()) != null; ) {
            started.add(r);
            shadowApp.getNextStartedActivity(); // the same intent, kept in a second list
        }
        Collections.reverse(started); // both lists are taken newest first
        for (ShadowActivity.IntentForResult r : started) {
            open(r.intent, top(), r.requestCode);
            changed = true;
        }
        try {
            for (Intent s; (s = shadowApp.getNextStartedService()) != null; changed = true) startService(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity != null && e.activity.isFinishing()) {
                ShadowActivity sa = shadowOf(e.activity);
                closeEntry(i, sa.getResultCode(), sa.getResultIntent());
                changed = true;
            }
        }
        return changed;
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> cls = appActivity(intent);
        Entry prev = topEntry();
        if (cls == null) {
            Entry e = new Entry(intent, caller, requestCode);
            outside(e);
            if (prev != null) stop(prev);
            stack.add(e);
            return;
        }
        int mode = launchMode(cls), flags = intent.getFlags(), at = -1;
        for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
            if (stack.get(i).activity != null && stack.get(i).activity.getClass() == cls) at = i;
        }
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (singleTop && at == stack.size() - 1))) {
            // The instance in the stack is brought to the front: those above it go, it gets onNewIntent.
            clearAbove(at);
            Entry e = stack.get(at);
            pause(e);
            e.controller.newIntent(intent);
            resume(e);
            return;
        }
        if (prev != null) pause(prev);
        Entry e = new Entry(intent, caller, requestCode);
        e.controller = Robolectric.buildActivity(cls, intent);
        e.activity = e.controller.get();
        stack.add(e);
        try {
            e.controller.setup();
            e.resumed = true;
        } catch (RuntimeException ex) {
            stack.remove(e);
            if (prev != null) resume(prev);
            throw ex;
        }
        if (prev != null) stop(prev);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                return null;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            Class<?> c = Class.forName(cn.getClassName(), false, getClass().getClassLoader());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private int launchMode(Class<? extends Activity> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void outside(Entry e) {
        Intent i = e.intent;
        String action = String.valueOf(i.getAction());
        Uri data = i.getData();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            e.kind = CAMERA;
            e.label = "camera (waiting for photo)";
        } else if ((Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))
                && String.valueOf(i.getType()).startsWith("image/")) {
            e.kind = GALLERY;
            e.label = "gallery (waiting for photo)";
        } else if (Intent.ACTION_VIEW.equals(action) && data != null
                && ("http".equals(data.getScheme()) || "https".equals(data.getScheme()))) {
            e.kind = BROWSER;
            e.label = "browser: " + data + " (" + visit(data.toString())[0] + ")";
        } else {
            e.kind = OTHER;
            e.label = "outside: " + action + (data == null ? "" : " " + data);
        }
    }

    /** The device's browser loads the page: a plain GET on a background thread. Gives {status, page text}. */
    private static String[] visit(String url) {
        String[] page = {"not loaded", ""};
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                int code = c.getResponseCode();
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    if (in != null) page[1] = pageText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                page[0] = "HTTP " + code;
            } catch (IOException ex) {
                page[0] = ex.toString();
            }
        });
        t.start();
        try {
            t.join(20000);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return page;
    }

    /** The words of an HTML page, without its tags, scripts and styles. */
    private static String pageText(String html) {
        return html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /**
     * The device's WebView loads what the app last gave the one in front (Robolectric's loads nothing):
     * an http(s) URL is fetched once, as the browser does; HTML given as data is read as it is.
     */
    private void loadPage() {
        WebView w = top() == null ? null : descendant(top().getWindow().getDecorView(), WebView.class);
        if (w == null) return;
        ShadowWebView sw = shadowOf(w);
        Page seen = pages.computeIfAbsent(w, k -> new Page());
        String url = sw.getLastLoadedUrl();
        ShadowWebView.LoadDataWithBaseURL withBase = sw.getLastLoadDataWithBaseURL();
        ShadowWebView.LoadData data = sw.getLastLoadData();
        if (url != null && url != seen.url) {
            String[] page = url.matches("(?i)https?:.*") ? visit(url) : new String[]{"not fetched", ""};
            seen.shown = "url: " + url + " (" + page[0] + ")" + (page[1].isEmpty() ? "" : "\ntext: " + page[1]);
        } else if (withBase != null && withBase != seen.withBase) {
            seen.shown = "text: " + pageText(withBase.data);
        } else if (data != null && data != seen.data) {
            seen.shown = "text: " + pageText(data.data);
        }
        seen.url = url;
        seen.withBase = withBase;
        seen.data = data;
    }

    private void clearAbove(int at) {
        for (int i = stack.size() - 1; i > at; i--) destroy(stack.remove(i));
    }

    /** Removes stack entry i, hands its result to its caller and brings back the screen below. */
    private void closeEntry(int i, int resultCode, Intent data) {
        Entry e = stack.get(i);
        boolean wasTop = i == stack.size() - 1;
        pause(e);
        stack.remove(i);
        if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
            shadowOf(e.caller).receiveResult(e.intent, resultCode, data);
        }
        if (wasTop && !stack.isEmpty()) resume(topEntry());
        destroy(e);
    }

    /** Switches the phone off: every activity, top first, and every service is destroyed. */
    public void close() {
        clearAbove(-1);
        for (ServiceController<? extends Service> sc : services.values()) sc.destroy();
        services.clear();
    }

    private void pause(Entry e) {
        if (e.controller != null && e.resumed) e.controller.pause();
        e.resumed = false;
    }

    private void stop(Entry e) {
        pause(e);
        if (e.controller != null && !e.stopped) e.controller.stop();
        e.stopped = true;
    }

    private void destroy(Entry e) {
        stop(e);
        if (e.controller != null) e.controller.destroy();
    }

    private void resume(Entry e) {
        if (e.controller != null && e.stopped) e.controller.restart();
        if (e.controller != null && !e.resumed) e.controller.resume().topActivityResumed(true);
        e.stopped = false;
        e.resumed = true;
    }

    /** Starts (once) the service an explicit intent names and delivers the start command. */
    private void startService(Intent intent) throws ClassNotFoundException {
        String cls = intent.getComponent().getClassName();
        ServiceController<? extends Service> sc = services.get(cls);
        if (sc == null || shadowOf(sc.get()).isStoppedBySelf()) {
            if (sc != null) sc.destroy();
            sc = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create();
            services.put(cls, sc);
        }
        sc.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * The system makes each app screen anew from its saved state, as when the screen turns: the old
     * instances are destroyed, and a result still to come goes to the new one.
     */
    public void recreate() {
        Map<Activity, Activity> renewed = new HashMap<>();
        for (Entry e : stack) {
            if (e.controller == null) continue;
            Activity old = e.activity;
            e.activity = e.controller.recreate().get();
            renewed.put(old, e.activity);
        }
        for (Entry e : stack) {
            if (renewed.containsKey(e.caller)) e.caller = renewed.get(e.caller);
        }
        settle();
    }

    // ---- time ----

    /** Time passes: app time moves on in steps, and real time too for the server and worker threads. */
    public void waitMs(long ms) {
        waitFor(() -> false, ms);
    }

    public boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        settle();
        for (long t = 0; t < timeoutMs; t += STEP_MS) {
            if (cond.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            settle();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return cond.getAsBoolean();
            }
        }
        settle();
        return cond.getAsBoolean();
    }

    // ---- the user's hands ----

    /**
     * Taps the n-th shown view named by its id ("btn_submit_login"), its text ("text:登录") or its tag
     * ("tag:key_1"), in a showing dialog first, then the screen: performClick on a clickable view; a
     * view that is not clickable gets a real touch (down and up) at its centre through its window, so
     * whatever lies under the finger there takes it (a banner page, a list row).
     */
    public void tap(String name) {
        tap(name, 0);
    }

    public void tap(String name, int n) {
        View v = require(name, n);
        if (!v.isClickable()) {
            touch(v);
        } else if (!v.isEnabled()) {
            throw new IllegalStateException(name + " is disabled");
        } else {
            v.performClick();
        }
        settle();
    }

    private void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        Dialog owner = null;
        for (Dialog d : dialogs()) if (d.getWindow().getDecorView() == v.getRootView()) owner = d;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
            if (owner != null) owner.dispatchTouchEvent(ev);
            else requireTop().dispatchTouchEvent(ev);
            ev.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void type(String name, String text) {
        View v = require(name, 0);
        if (!(v instanceof EditText)) throw new IllegalArgumentException(name + " is not a text field");
        if (!v.isEnabled()) throw new IllegalStateException(name + " is disabled");
        v.requestFocus();
        ((EditText) v).setText(text);
        ((EditText) v).setSelection(((EditText) v).length());
        settle();
    }

    /**
     * Chooses an options menu item by its id: through the toolbar's real menu when it holds the item,
     * else as ShadowActivity.clickMenuItem does (onMenuItemSelected with the id).
     */
    public void menu(String name) {
        Activity a = requireTop();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        Toolbar tb = toolbar(a.getWindow().getDecorView());
        MenuItem item = tb == null ? null : tb.getMenu().findItem(id);
        if (item != null && !item.isVisible()) throw new IllegalStateException("menu item " + name + " is hidden");
        if (item != null && !item.isEnabled()) throw new IllegalStateException("menu item " + name + " is disabled");
        if (item != null) {
            tb.getMenu().performIdentifierAction(id, 0);
        } else {
            shadowOf(a).clickMenuItem(id);
        }
        settle();
    }

    /** The back key: a showing dialog, else the outside screen, else the activity (onKeyDown runs). */
    public void back() {
        Dialog d = topDialog();
        Entry e = topEntry();
        if (d != null) {
            if (!backKey(d::dispatchKeyEvent)) d.onBackPressed();
        } else if (e != null && e.kind != APP) {
            closeEntry(stack.size() - 1, Activity.RESULT_CANCELED, null);
        } else if (e != null) {
            if (!backKey(e.activity::dispatchKeyEvent)) e.activity.onBackPressed();
        }
        settle();
    }

    private static boolean backKey(Function<KeyEvent, Boolean> target) {
        long t = SystemClock.uptimeMillis();
        boolean down = target.apply(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        boolean up = target.apply(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        return down || up;
    }

    /**
     * Pull to refresh on the view (a RefreshRecyclerView or a SwipeRefreshLayout): the spinner shows and
     * the layout's OnRefreshListener (private field mListener, there is no getter) is called, as a
     * finished pull does.
     */
    public void pull(String name) {
        SwipeRefreshLayout srl = descendant(require(name, 0), SwipeRefreshLayout.class);
        if (srl == null) throw new IllegalArgumentException(name + " has no pull to refresh");
        srl.setRefreshing(true);
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) f.get(srl);
            if (listener != null) listener.onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** Swipes the list in the view to its end: onScrolled listeners run (load more). */
    public void scroll(String name) {
        RecyclerView rv = descendant(require(name, 0), RecyclerView.class);
        if (rv == null) throw new IllegalArgumentException(name + " holds no list");
        int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        if (count > 0) rv.scrollToPosition(count - 1);
        layout(requireTop());
        rv.scrollBy(0, 100000);
        layout(requireTop());
        settle();
    }

    /** A push notification with this text as its custom content arrives and is tapped. */
    public void push(String text) {
        PushAgent.getInstance(app).tapNotification(text);
        settle();
    }

    /** Turns this app's notifications on or off in the device's settings. */
    public void notifications(boolean on) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(on);
    }

    /** Answers the open camera (writes EXTRA_OUTPUT) or gallery (a file Uri of a copy) with the file. */
    public void photo(File file) throws IOException {
        Entry e = topEntry();
        if (e == null || (e.kind != CAMERA && e.kind != GALLERY)) throw new IllegalStateException("no camera or gallery is open");
        if (!file.isFile()) throw new IllegalArgumentException("no file " + file);
        Uri out = e.kind == CAMERA ? (Uri) e.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
        File dest;
        if (out != null) {
            dest = new File(out.getPath());
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        } else {
            String n = file.getName(), ext = n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.')) : ".jpg";
            dest = Files.createTempFile(Files.createTempDirectory("phone"), "photo", ext).toFile();
        }
        Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        closeEntry(stack.size() - 1, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(dest)));
        settle();
    }

    // ---- looking at the screen ----

    /** The n-th shown view named as in tap, in the showing dialogs first, then the top activity. */
    public View find(String name, int n) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) collect(root, name, found);
        return n < found.size() ? found.get(n) : null;
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits (up to 10 s) until the app has no request under way and its replies are handled, as a
     * person waits for a screen to load.
     */
    public void quiet() {
        // A reply is posted to the main looper before its request stops counting: settle hands it
        // over, and what it starts counts again.
        waitFor(() -> {
            if (runningRequests() > 0) return false;
            settle();
            return runningRequests() == 0;
        }, 10000);
    }

    private static int runningRequests() {
        try {
            Field f = ServiceUtil.class.getDeclaredField("sRetrofit");
            f.setAccessible(true);
            Retrofit retrofit = (Retrofit) f.get(null);
            return retrofit == null ? 0 : ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view, once the screen has loaded and shows it (a person waits up to 3 s for it). */
    private View require(String name, int n) {
        quiet();
        waitFor(() -> find(name, n) != null, 3000);
        View v = find(name, n);
        if (v == null) throw new IllegalArgumentException("no shown view " + name + (n > 0 ? "#" + n : "") + " on\n" + screen());
        return v;
    }

    private Activity requireTop() {
        Activity a = top();
        if (a == null) throw new IllegalStateException("no app screen in front");
        return a;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** Shown, and not on a ViewPager page other than the one in view. */
    private static boolean shown(View v) {
        if (!v.isShown()) return false;
        if (v.getParent() instanceof ViewPager) {
            ViewPager p = (ViewPager) v.getParent();
            return v.getRight() > p.getScrollX() && v.getLeft() < p.getScrollX() + p.getWidth();
        }
        return true;
    }

    private void collect(View v, String name, List<View> found) {
        if (!shown(v)) return;
        boolean match;
        if (name.startsWith("text:")) {
            match = v instanceof TextView && name.substring(5).equals(((TextView) v).getText().toString());
        } else if (name.startsWith("tag:")) {
            match = v.getTag() != null && name.substring(4).equals(String.valueOf(v.getTag()));
        } else {
            match = name.equals(idName(v.getId()));
        }
        if (match) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, found);
        }
    }

    private String idName(int id) {
        if (id == View.NO_ID || id == 0) return null;
        if (!idNames.containsKey(id)) {
            String n = null;
            try {
                n = app.getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
            idNames.put(id, n);
        }
        return idNames.get(id);
    }

    /** Showing dialogs of the top activity (or of no activity), oldest first. */
    private List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        Activity top = top();
        if (top == null) return list;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(d.getContext());
            if (d.isShowing() && (owner == null || owner == top) && !list.contains(d)) list.add(d);
        }
        return list;
    }

    private Dialog topDialog() {
        List<Dialog> list = dialogs();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static <T extends View> T descendant(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = descendant(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static Toolbar toolbar(View decor) {
        Toolbar tb = descendant(decor, Toolbar.class);
        return tb != null && tb.isShown() ? tb : null;
    }

    /**
     * The printout: the screen in front and its title, its shown views (id or -, class, text, [hint],
     * checked state, enabled=false) indented by depth, the toolbar's menu, the open dialogs, and the
     * toasts shown since the last printout.
     */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Entry e = topEntry();
        if (e == null) {
            sb.append("== home screen (the app is not running)\n");
        } else if (e.kind != APP) {
            sb.append("== ").append(e.label).append('\n');
        } else {
            Activity a = e.activity;
            View decor = a.getWindow().getDecorView();
            List<View> titles = new ArrayList<>();
            collect(decor, "tv_toolbar_title", titles);
            View title = titles.isEmpty() ? null : titles.get(0);
            String t = title instanceof TextView && ((TextView) title).length() > 0 ? ((TextView) title).getText().toString()
                    : String.valueOf(a.getTitle());
            sb.append("== ").append(a.getClass().getSimpleName()).append(" 「").append(t).append("」\n");
            print(decor, 1, sb);
            Menu m = toolbar(decor) == null ? null : toolbar(decor).getMenu();
            if (m != null && m.hasVisibleItems()) {
                sb.append("menu:");
                for (int i = 0; i < m.size(); i++) {
                    MenuItem item = m.getItem(i);
                    String id = idName(item.getItemId());
                    if (item.isVisible()) sb.append(' ').append(id == null ? "-" : id).append(" \"").append(item.getTitle()).append('"');
                }
                sb.append('\n');
            }
            for (Dialog d : dialogs()) {
                sb.append("dialog ").append(d.getClass().getSimpleName()).append(":\n");
                print(d.getWindow().getDecorView(), 1, sb);
            }
        }
        noteToasts();
        for (String t : toasts) sb.append("toast: ").append(t).append('\n');
        toasts.clear();
        return sb.toString();
    }

    private void print(View v, int depth, StringBuilder sb) {
        if (!shown(v)) return;
        String id = idName(v.getId());
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean listed = id != null || (text != null && text.length() > 0) || v.getTag() instanceof String
                || (!(v instanceof ViewGroup) && v.hasOnClickListeners());
        if (listed) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                sb.append(" \"").append(oneLine(text)).append('"');
                CharSequence hint = ((TextView) v).getHint();
                if (text.length() == 0 && hint != null && hint.length() > 0) sb.append(" [").append(oneLine(hint)).append(']');
            }
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
            if (v.getTag() instanceof String) sb.append(" tag=").append(v.getTag());
            if (!v.isEnabled()) sb.append(" enabled=false");
            sb.append('\n');
            Page page = v instanceof WebView ? pages.get(v) : null;
            for (String line : page == null || page.shown == null ? new String[0] : page.shown.split("\n")) {
                for (int i = 0; i <= depth; i++) sb.append("  ");
                sb.append(line).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), listed ? depth + 1 : depth, sb);
            }
        }
    }

    private static String oneLine(CharSequence s) {
        return s.toString().replace("\n", "\\n");
    }

    // ---- screenshots ----

    /** Lays the top activity's window out at the display size. */
    private static void layout(Activity a) {
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a PNG of the screen in front (with its open dialogs drawn on top, over a dim). */
    public void shot(File png) throws IOException {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Activity a = top();
        if (a == null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(14 * dm.density);
            Entry e = topEntry();
            canvas.drawText(e == null ? "home screen" : e.label, 8 * dm.density, 40 * dm.density, p);
        } else {
            layout(a);
            a.getWindow().getDecorView().draw(canvas);
            for (Dialog d : dialogs()) {
                View dv = d.getWindow().getDecorView();
                WindowManager.LayoutParams lp = d.getWindow().getAttributes();
                if (dv.getWidth() == 0 || dv.getHeight() == 0) {
                    dv.measure(spec(lp.width, w), spec(lp.height, h));
                    dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
                }
                Rect r = new Rect();
                Gravity.apply(lp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : lp.gravity, dv.getWidth(), dv.getHeight(), new Rect(0, 0, w, h), r);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
                canvas.save();
                canvas.translate(r.left, r.top);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int spec(int size, int max) {
        return size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
                : size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
    }
}
