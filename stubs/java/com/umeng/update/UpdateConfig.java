/*
 * Stand-in for the Umeng update SDK's UpdateConfig (com.umeng.update), which is not served.
 */
package com.umeng.update;

public class UpdateConfig {

    public static void setDebug(boolean debug) {
    }
}
