/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which is not served. A third-party
 * sign-in platform. There is no sign-in service here: authorize() never signs in and reports an
 * error to the listener on the main thread; the platform is never valid.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    private static final int ACTION_AUTHORIZING = 1;

    private final String name;

    private final PlatformDb db = new PlatformDb();

    private PlatformActionListener listener = null;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_AUTHORIZING,
                        new IllegalStateException("no sign-in service for " + name));
            }
        });
    }

    public boolean isValid() {
        return false;
    }

    /** No account is stored, so there is nothing to remove. */
    public void removeAccount() {
    }

    public PlatformDb getDb() {
        return db;
    }
}
