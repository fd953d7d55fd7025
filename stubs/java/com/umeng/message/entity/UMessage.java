/*
 * Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity), which is not served.
 * A push message; only its extra key/value pairs are read.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public Map<String, String> extra;
}
