/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), which is not
 * served. It keeps its option and listener and whether it is started; there is no location device
 * here, so no fix is ever delivered to the listener.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private AMapLocationClientOption option = null;

    private AMapLocationListener listener = null;

    private boolean started = false;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
        option = null;
    }
}
