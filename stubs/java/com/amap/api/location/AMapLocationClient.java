/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), which is not
 * served. It hands on to the device's own location service (android.location.LocationManager)
 * and fills in province, city and district with android.location.Geocoder when the option asks
 * for an address. A fix reaches the listener on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient implements LocationListener {

    private final LocationManager locationManager;
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener = null;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, option.interval, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                AMapLocation fix = new AMapLocation(provider);
                fix.setErrorCode(12);
                onFix(fix);
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        AMapLocation fix = new AMapLocation(location.getProvider());
        // The device fix's coordinates are copied unchanged (WGS-84). AMap instead reports GCJ-02
        // coordinates for fixes in mainland China.
        fix.set(location);
        if (option.needAddress) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    fix.setProvince(addresses.get(0).getAdminArea());
                    fix.setCity(addresses.get(0).getLocality());
                    fix.setDistrict(addresses.get(0).getSubLocality());
                }
            } catch (Exception e) {
                fix.setErrorCode(4);
            }
        }
        if (option.onceLocation) {
            stopLocation();
        }
        onFix(fix);
    }

    private void onFix(AMapLocation fix) {
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
