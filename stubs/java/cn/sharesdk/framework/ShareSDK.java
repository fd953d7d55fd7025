/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which is not served. Hands out the platform
 * objects; only QQ is known. Their authorize() never signs in.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** The same object for the same name; null for an unknown platform. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null && QQ.NAME.equals(name)) {
            platform = new QQ();
            platforms.put(name, platform);
        }
        return platform;
    }
}
