/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which is not served. There is
 * no push service here: it keeps the handlers and settings it is given, but no registration takes
 * place, so the registration id stays "" and the register callback is never called.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance = null;

    private IUmengRegisterCallback registerCallback = null;

    private UmengMessageHandler messageHandler = null;

    private UmengNotificationClickHandler notificationClickHandler = null;

    private boolean debugMode = false;

    private boolean pushCheck = false;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Keeps the callback; with no push service it is never called. */
    public void enable(IUmengRegisterCallback callback) {
        registerCallback = callback;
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

    /** No registration takes place, so there is no device token. */
    public String getRegistrationId() {
        return "";
    }
}
