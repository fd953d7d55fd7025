/*
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location), which is not
 * served. Receives each location fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
