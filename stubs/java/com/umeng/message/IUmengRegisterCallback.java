/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (com.umeng.message), which is not
 * served. Called with the device token when a registration succeeds.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String deviceToken);
}
