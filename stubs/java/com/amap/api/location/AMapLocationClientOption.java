/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location), which is
 * not served. Keeps the settings of a location client.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    boolean needAddress = true;

    boolean onceLocation = false;

    private boolean mockEnable = false;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /**
     * Kept but never read here, so mock fixes are not filtered. AMap rejects mock locations unless
     * this is enabled.
     */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }
}
