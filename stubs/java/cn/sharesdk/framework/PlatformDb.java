/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), which is not served. The stored
 * account of a platform; no sign-in ever happens here, so it holds no user.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }
}
