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
        for (Class<?> c : new Class<?>[]{Token.class, DomainSwitch.class}) {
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
}
