/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which is not served. There is
 * no push service here: it keeps the handlers and settings it is given, and enable() registers
 * this install as the service would: it makes the install's device token once (at random), keeps
 * it in the app's preferences, so that later calls and later starts give the same id, and hands it
 * to the callback on the main thread, as a service's reply comes. No message is ever pushed.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class PushAgent {

    private static PushAgent instance = null;

    private IUmengRegisterCallback registerCallback = null;

    private UmengMessageHandler messageHandler = null;

    private UmengNotificationClickHandler notificationClickHandler = null;

    private boolean debugMode = false;

    private boolean pushCheck = false;

    /** Where the install's device token is kept: the preferences of the app that asks. */
    private SharedPreferences store = null;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.store = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        return instance;
    }

    /** Registers the install: its device token, made at the first registration, reaches the callback. */
    public void enable(final IUmengRegisterCallback callback) {
        registerCallback = callback;
        final SharedPreferences prefs = store;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = prefs.getString("registration_id", "");
                if (token.isEmpty()) {
                    byte[] b = new byte[22];
                    new SecureRandom().nextBytes(b);
                    StringBuilder hex = new StringBuilder();
                    for (byte x : b) {
                        hex.append(String.format("%02x", x));
                    }
                    token = hex.toString();
                    prefs.edit().putString("registration_id", token).apply();
                }
                if (callback != null) {
                    callback.onRegistered(token);
                }
            }
        });
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** App start statistics: nothing is sent. */
    public void onAppStart() {
    }

    /** The install's device token once registered, "" before. */
    public String getRegistrationId() {
        return store.getString("registration_id", "");
    }
}
