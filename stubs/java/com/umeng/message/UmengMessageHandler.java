/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message), which is not served.
 * Base class of the app's message handler; no push service delivers messages here.
 */
package com.umeng.message;

public class UmengMessageHandler {
}
