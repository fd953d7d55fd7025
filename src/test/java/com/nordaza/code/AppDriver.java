package com.nordaza.code;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.ext.tools.HttpTools;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Json;
import stubserver.StubServer;

/**
 * Plays the part of Android for the tests: starts the stub server, points the app at it through its
 * own debug setting, starts the launcher and the activities and services the app asks for.
 */
public class AppDriver {

    public static StubServer server;
    /** The mobile number of the accounts that {@link #tabsFor} makes. */
    public static final String MOBILE = "13800000000";

    /** Every activity opened in this run of the program, with its controller. */
    private static final Map<Activity, ActivityController<? extends Activity>> opened =
            new IdentityHashMap<Activity, ActivityController<? extends Activity>>();

    /**
     * Each test of a class that holds this rule begins with a fresh start of the program ({@link #boot()})
     * and ends with its screens closed and its requests dropped, so that nothing of it (a screen's
     * timer, a late reply) runs on in the next test.
     */
    public static class Program extends org.junit.rules.ExternalResource {
        @Override
        protected void before() throws Throwable {
            boot();
        }

        @Override
        protected void after() {
            end();
        }
    }

    /** A fresh start of the program: see {@link #newProcess()}; the app pointed at the server. */
    public static void boot() throws Exception {
        if (server == null) {
            server = StubServer.start(0, Files.createTempDirectory("stub-state").toFile());
        }
        newProcess();
        PreferencesUtil.putPreferences("HOME_URL", "http://127.0.0.1:" + server.port() + "/");
        PreferencesUtil.putPreferences("SERVER_WEB_URL", "http://127.0.0.1:" + server.port() + "/");
        PreferencesUtil.putPreferences("SERVER_FILE_URL", "http://127.0.0.1:" + server.port());
    }

    /**
     * The program's process ends and a new one starts, keeping prefs, database and files: the screens
     * of the last run are closed, its requests dropped, the program's singletons gone.
     */
    public static void newProcess() throws Exception {
        end();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) {
            // what the ended run asked for is not started in the new one
        }
        for (Class<?> c : new Class<?>[]{Token.class, DomainSwitch.class, NetRequest.class, UIDialogUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // the push helper's last token and its pauses between uploads belong to the process too
        ReflectionHelpers.setStaticField(UMsgHelper.class, "mDeviceToken", null);
        ReflectionHelpers.setStaticField(UMsgHelper.class, "lastUpdateTime", 0L);
        ReflectionHelpers.setStaticField(UMsgHelper.class, "lastEnableTime", 0L);
        ReflectionHelpers.setStaticField(UMsgHelper.class, "isEnable", false);
        com.qiniu.android.collect.Config.isUpload = false;   // no upload statistics to the library's own host
        // the device's player: every sound plays for 400 ms of the looper's clock
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /** Closes every screen of this run (paused, stopped, destroyed) and drops its requests. */
    private static void end() {
        List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>(opened.values());
        opened.clear();
        RuntimeException failed = null;
        for (ActivityController<? extends Activity> c : screens) {
            try {
                c.close();
            } catch (RuntimeException e) {
                failed = failed == null ? e : failed;
            }
        }
        if (queue() != null) {
            queue().cancelAll(request -> true);
        }
        if (failed != null) {
            throw failed;
        }
    }

    /** The program's request queue (HttpTools), or null before its first request. */
    private static RequestQueue queue() {
        return ReflectionHelpers.getStaticField(HttpTools.class, "requestQueue");
    }

    /** Opens an activity as Android would (created, started, resumed, shown). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.put(c.get(), c);
        return c.get();
    }

    /** The pupil starts the program from the launcher ({@code link}: the intent of a link, or null). */
    public static Activity launch(Intent link) {
        return open(SplashActivity.class, link);
    }

    /** Lets the main looper, the network and the started services run for a while. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(ServiceKTS.class, service).create().startCommand(0, 1);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Pumps until {@code done} holds; fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Lets the looper's clock run {@code ms} (e.g. for sounds to play), then pumps a little. */
    public static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        pump(100);
    }

    /** Pumps until the program has no request in flight and their replies are handled. */
    public static void settle() throws Exception {
        if (queue() != null) {
            // a request of an ended run stays listed: its cancelled reply was dropped with that run's looper
            java.util.Set<com.android.volley.Request<?>> current = ReflectionHelpers.getField(queue(), "mCurrentRequests");
            waitFor("the program's requests", () -> {
                synchronized (current) {
                    return current.stream().allMatch(com.android.volley.Request::isCanceled);
                }
            });
        }
        step();
    }

    /** Waits until the program starts another activity and returns its intent, or null. */
    public static Intent waitForStart(Activity from, long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            step();
        }
        return next;
    }

    /** Opens the activity that {@code from} starts (within {@code ms}), as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long ms) throws Exception {
        Intent next = waitForStart(from, ms);
        if (next == null) {
            return null;
        }
        return open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Opens the activity that {@code from} starts, pausing and stopping the screen below as Android does. */
    public static Activity go(Activity from) throws Exception {
        ActivityController<? extends Activity> below = controller(from);
        Intent next = waitForStart(from, 20000);
        assertNotNull("no screen started by " + from.getClass().getSimpleName(), next);
        below.pause();
        @SuppressWarnings("unchecked")
        Activity to = open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        below.stop();
        return to;
    }

    /** Taps the view {@code id} of {@code from} and opens the screen it starts, as {@link #go(Activity)}. */
    public static Activity go(Activity from, int id) throws Exception {
        tap(from, id);
        return go(from);
    }

    /** The finished {@code child} hands its result to {@code parent}, which comes back to the front. */
    public static void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " has not finished", child.isFinishing());
        if (child.isResumed()) {
            controller(child).pause();
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ActivityController<? extends Activity> p = controller(parent);
        if (!p.get().isResumed()) {
            p.restart().resume();
        }
        close(child);
    }

    /** The finished {@code a} goes away (paused, stopped, destroyed). */
    public static void close(Activity a) {
        assertTrue(a.getClass().getSimpleName() + " has not finished", a.isFinishing());
        controller(a).close();
        pump(100);
    }

    /** The pupil leaves the screen for a moment and comes back to it (paused and resumed); its requests answered. */
    public static void reshow(Activity a) throws Exception {
        controller(a).pause().resume();
        settle();
    }

    /** The pupil turns the device: {@code a} is made anew for the new configuration, as Android does. */
    public static Activity turn(Activity a) {
        ActivityController<? extends Activity> c = controller(a);
        opened.remove(a);
        Activity again = c.recreate().get();
        opened.put(again, c);
        return again;
    }

    /** The controller of the screen that holds {@code a}: its tab host for a tab's activity. */
    private static ActivityController<? extends Activity> controller(Activity a) {
        ActivityController<? extends Activity> c = opened.get(a.getParent() != null ? a.getParent() : a);
        assertNotNull(a.getClass().getSimpleName() + " was not opened by AppDriver", c);
        return c;
    }

    // ------------------------------------------------------------------ the server

    /** An account that already exists on the server (made through its register path). */
    public static String account(String name, String password, String mobile) throws Exception {
        return get("user/register?type=1&username=" + name + "&password=" + password + "&mobile=" + mobile);
    }

    /** A request to the server (a path, or a whole address of it), as a test's own setup or check. */
    public static String get(String pathAndQuery) throws Exception {
        String url = pathAndQuery.startsWith("http") ? pathAndQuery : "http://127.0.0.1:" + server.port() + "/" + pathAndQuery;
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** What the server keeps (its state file). */
    public static String serverState() throws Exception {
        File state = new File(server.stateDir(), "state.json");
        return state.isFile() ? new String(Files.readAllBytes(state.toPath()), "UTF-8") : "{}";
    }

    /** A section of what the server keeps, e.g. "orders" (a list of maps). */
    public static Object serverState(String section) throws Exception {
        return ((Map<?, ?>) Json.parse(serverState())).get(section);
    }

    /** The entries of a list section of what the server keeps (e.g. "sentenceLogs") that are the logged-in pupil's. */
    public static List<Map<?, ?>> serverRecords(String section) throws Exception {
        List<Map<?, ?>> mine = new ArrayList<Map<?, ?>>();
        Object all = serverState(section);
        for (Object o : all == null ? new ArrayList<Object>() : (List<?>) all) {
            if (userId().equals(((Map<?, ?>) o).get("user"))) {
                mine.add((Map<?, ?>) o);
            }
        }
        return mine;
    }

    /** The server's id of the logged-in pupil. */
    public static String userId() {
        return Token.getInstance().userMsgModel.id;
    }

    // ------------------------------------------------------------------ the program's start

    /** Starts the program and logs in on its login screen; returns the screen reached after login. */
    public static Activity loginFromStart(String name, String password) throws Exception {
        Activity login = follow(launch(null), 20000);
        type(login, com.nordaza.beijing.R.id.user_login_id_edit, name);
        type(login, com.nordaza.beijing.R.id.user_login_pass_edit, password);
        login.findViewById(com.nordaza.beijing.R.id.user_login_bt).performClick();
        return follow(login, 20000);
    }

    /**
     * A new pupil {@code name} (password 123456, mobile {@link #MOBILE}) logs in from the program's
     * start and chooses the textbook {@code book} from the grid: the tab host (CActivityGroup).
     */
    public static Activity tabsFor(String name, String book) throws Exception {
        String made = account(name, "123456", MOBILE);
        assertTrue(made, made.contains("\"code\":0"));
        Activity choose = loginFromStart(name, "123456");
        waitForText(choose, book);
        tapText(choose, book);
        Activity group = follow(choose, 20000);
        assertTrue(choose.isFinishing() && group instanceof CActivityGroup);
        return group;
    }

    /** On a book's unit list: the pupil taps {@code unit}, agrees to download it and waits for its {@code lesson}. */
    public static void download(Activity units, String unit, String lesson) throws Exception {
        waitForText(units, unit);
        tapText(units, unit);
        dialogWith(com.nordaza.beijing.R.id.dialog_ok_bt).findViewById(com.nordaza.beijing.R.id.dialog_ok_bt).performClick();
        waitForText(units, lesson);
    }

    /** The activity of the tab host's current tab. */
    public static Activity tab(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the item {@code bar} (学习, 报告, 服务) of the tab host's bar; the tab's activity, its requests answered. */
    public static Activity tab(Activity group, String bar) throws Exception {
        tapText(group, bar);
        settle();
        return tab(group);
    }

    /** The activity's name and the texts it shows. */
    public static String screen(Activity a) {
        return a.getClass().getSimpleName() + ':' + texts(a.getWindow().getDecorView());
    }

    /** The texts shown under {@code v}, each as " [text]". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    // ------------------------------------------------------------------ tab host (CActivityGroup)
    // Robolectric's own TabHost/TabSpec/ActivityGroup shadows keep the tab intents and never start
    // them, and the real LocalActivityManager cannot launch through Robolectric's ActivityThread.
    // robolectric.properties lists these for every test class: the real
    // TabHost then runs, and each tab activity is started as the group's child, its window placed
    // in the tab content, as Android's LocalActivityManager does.

    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @org.robolectric.annotation.Implements(android.app.ActivityGroup.class)
    public static class RealActivityGroup extends org.robolectric.shadows.ShadowActivity {
    }

    @org.robolectric.annotation.Implements(android.app.LocalActivityManager.class)
    public static class LocalActivities {
        @org.robolectric.annotation.RealObject
        private android.app.LocalActivityManager real;
        private final java.util.Map<String, ActivityController<? extends Activity>> started =
                new java.util.LinkedHashMap<String, ActivityController<? extends Activity>>();
        private final java.util.Set<String> resumed = new java.util.HashSet<String>();
        private String current;

        @org.robolectric.annotation.Implementation
        @SuppressWarnings("unchecked")
        protected android.view.Window startActivity(String id, Intent intent) throws Exception {
            dispatchPause(false);
            ActivityController<? extends Activity> c = started.get(id);
            if (c == null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                c = Robolectric.buildActivity(cls, intent);
                shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                c.create().start().postCreate(null);
                started.put(id, c);
            }
            current = id;
            dispatchResume();
            return c.get().getWindow();
        }

        @org.robolectric.annotation.Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @org.robolectric.annotation.Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : getActivity(current);
        }

        @org.robolectric.annotation.Implementation
        protected String getCurrentId() {
            return current;
        }

        @org.robolectric.annotation.Implementation
        protected void dispatchResume() {
            if (current != null && resumed.add(current)) {
                started.get(current).resume();
            }
        }

        @org.robolectric.annotation.Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null && resumed.remove(current)) {
                started.get(current).pause();
            }
        }

        @org.robolectric.annotation.Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> c : started.values()) {
                c.close();
            }
            resumed.clear();
        }
    }

    // ------------------------------------------------------------------ finding and tapping texts

    /** Pumps until the activity shows {@code text} (20 s at most); fails if it never does. */
    public static void waitForText(Activity a, String text) throws Exception {
        waitFor(text + " on " + a.getClass().getSimpleName(), () -> findText(a.getWindow().getDecorView(), text) != null);
    }

    /** Taps the shown text as a finger would. */
    public static void tapText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text + " not on " + screen(a), v);
        tap(v);
    }

    /** Taps {@code v}: the nearest view around it that takes clicks, or the list row it lies in; the screen then redraws. */
    public static void tap(View v) {
        View p = v;
        while (!p.hasOnClickListeners() && !(p.getParent() instanceof AdapterView)) {
            assertTrue("nothing takes a tap on " + v, p.getParent() instanceof View);
            p = (View) p.getParent();
        }
        if (p.hasOnClickListeners()) {
            p.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) p.getParent();
            int at = list.getPositionForView(p);
            list.performItemClick(p, at, list.getItemIdAtPosition(at));
        }
        step();
    }

    /** The shown TextView under {@code v} whose text is {@code text}, or null. */
    public static TextView findText(View v, String text) {
        return (TextView) findView(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
    }

    /** The first shown view under {@code v} (itself included) that {@code test} takes, or null. */
    public static View findView(View v, java.util.function.Predicate<View> test) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findView(((ViewGroup) v).getChildAt(i), test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the view {@code id}, which must be enabled. */
    public static void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /** Types {@code text} into the field {@code id}. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Pumps until the latest dialog is up and holds the view {@code id}; returns it. */
    public static Dialog dialogWith(int id) throws Exception {
        waitFor("a dialog with view " + id, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the text {@code text} on the dialog that shows. */
    public static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", d != null && d.isShowing());
        View v = findText(d.getWindow().getDecorView(), text);
        assertNotNull(text + " not on the dialog:" + texts(d.getWindow().getDecorView()), v);
        tap(v);
    }

    /**
     * Waits until {@code a} finishes (returns "") or shows its hint popup; returns the popup's text
     * once the screen's own timer has closed it again.
     */
    public static String popup(Activity a) throws Exception {
        PopupWindow[] shown = new PopupWindow[1];
        waitFor("a popup or the end of " + a.getClass().getSimpleName(), () -> {
            shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return a.isFinishing() || shown[0] != null && shown[0].isShowing();
        });
        if (shown[0] == null || !shown[0].isShowing()) {
            return "";
        }
        String text = ((TextView) shown[0].getContentView().findViewById(com.nordaza.beijing.R.id.popup_msg_tv)).getText().toString();
        waitFor("the popup to close", () -> !shown[0].isShowing());
        return text;
    }

    /** Taps the view {@code id} of {@code a}; then as {@link #popup(Activity)}. */
    public static String popup(Activity a, int id) throws Exception {
        tap(a, id);
        return popup(a);
    }
}
