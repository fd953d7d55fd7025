/*
 * Shows short toasts from any thread by posting to a Handler bound to the main looper. Empty
 * messages, and calls made before Library.context is set, show nothing.
 */
package com.nordaza.code.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nordaza.code.base.Library;

public class ToastUtil {

    /**
     * Bound explicitly to the main looper, so it works even when the class is first loaded on a
     * background thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程弹出短提示，可以从任何线程调用
     */
    public static void toast(final String msg) {
        if (CheckUtil.isEmpty(msg) || Library.context == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Library.context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
