package com.nordaza.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Plays the part of Android for the tests: starts the stub server, points the app at it through its
 * own debug setting, starts the launcher and the activities and services the app asks for.
 */
public class AppDriver {

    public static StubServer server;
    private static File stateDir;

    /** A fresh start of the program: singletons of the last run dropped, the app pointed at the server. */
    public static void boot() throws Exception {
        if (server == null) {
            stateDir = Files.createTempDirectory("stub-state").toFile();
            server = StubServer.start(0, stateDir);
        }
        for (Class<?> c : new Class<?>[]{Token.class, DomainSwitch.class, com.nordaza.code.net.NetRequest.class, com.nordaza.code.widget.UIDialogUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        PreferencesUtil.putPreferences("HOME_URL", "http://127.0.0.1:" + server.port() + "/");
        PreferencesUtil.putPreferences("SERVER_WEB_URL", "http://127.0.0.1:" + server.port() + "/");
        PreferencesUtil.putPreferences("SERVER_FILE_URL", "http://127.0.0.1:" + server.port());
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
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

    /** Waits until {@code from} starts another activity and returns its intent, or null. */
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
        ComponentName c = next.getComponent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        return open(cls, next);
    }

    /** An account that already exists on the server (made through its register path). */
    public static String account(String name, String password, String mobile) throws Exception {
        return get("user/register?type=1&username=" + name + "&password=" + password + "&mobile=" + mobile);
    }

    /** A request to the server, as a test's own setup or check. */
    public static String get(String pathAndQuery) throws Exception {
        java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/" + pathAndQuery).openStream();
        try {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** What the server keeps (its state file). */
    public static String serverState() throws Exception {
        return new String(Files.readAllBytes(new File(stateDir, "state.json").toPath()), "UTF-8");
    }

    /** Starts the program and logs in on its login screen; returns the screen reached after login. */
    public static Activity loginFromStart(String name, String password) throws Exception {
        Activity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        ((TextView) login.findViewById(com.nordaza.beijing.R.id.user_login_id_edit)).setText(name);
        ((TextView) login.findViewById(com.nordaza.beijing.R.id.user_login_pass_edit)).setText(password);
        login.findViewById(com.nordaza.beijing.R.id.user_login_bt).performClick();
        return follow(login, 20000);
    }

    /** The activity's name and the texts it shows. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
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
        private final java.util.Map<String, org.robolectric.android.controller.ActivityController<? extends Activity>> started =
                new java.util.LinkedHashMap<String, org.robolectric.android.controller.ActivityController<? extends Activity>>();
        private final java.util.Set<String> resumed = new java.util.HashSet<String>();
        private String current;

        @org.robolectric.annotation.Implementation
        @SuppressWarnings("unchecked")
        protected android.view.Window startActivity(String id, Intent intent) throws Exception {
            dispatchPause(false);
            org.robolectric.android.controller.ActivityController<? extends Activity> c = started.get(id);
            if (c == null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                c = Robolectric.buildActivity(cls, intent);
                shadowOf(c.get()).setParent((Activity) org.robolectric.util.ReflectionHelpers.getField(real, "mParent"));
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
    }

    // ------------------------------------------------------------------ finding and tapping texts

    /** Pumps until the activity shows {@code text} (10 s at most); fails if it never does. */
    public static void waitForText(Activity a, String text) {
        for (int i = 0; i < 200 && findText(a.getWindow().getDecorView(), text) == null; i++) {
            pump(50);
        }
        if (findText(a.getWindow().getDecorView(), text) == null) {
            throw new AssertionError(text + " not on " + screen(a));
        }
    }

    /** Taps the shown text as a finger would: the nearest view around it that takes clicks. */
    public static void tapText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError(text + " not on " + screen(a));
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown TextView under {@code v} whose text is {@code text}, or null. */
    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Pumps until the latest dialog is up and holds the view {@code id}; returns it. */
    public static android.app.Dialog dialogWith(int id) {
        for (int i = 0; i < 200; i++) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
            pump(50);
        }
        throw new AssertionError("no dialog with view " + id);
    }
}
