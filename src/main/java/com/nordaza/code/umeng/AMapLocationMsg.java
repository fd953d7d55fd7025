/*
 * Starts an AMap location client as soon as an instance is built and waits for a fix that reports
 * no error. That fix goes to the static saveMapMessage, which stores province, city and district
 * in preferences and posts them to the server through NetLoading.userstat. The listener then stops
 * the client, so location updates end after the first successful fix.
 */
package com.nordaza.code.umeng;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.PreferencesUtil;

/**
 * 高德地图定位信息提交到服务器中
 *
 */
public class AMapLocationMsg {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    public AMapLocationMsg(Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        // A 3000 ms interval with setOnceLocation(false) makes the client keep retrying every 3
        // seconds, because a failed fix does not stop it.
        locationOption.setInterval(3000);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置需要返回地址信息
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        //设置允许模拟位置
        locationOption.setMockEnable(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 is AMap's success value; any other code is ignored, so the client
                // keeps polling until a good fix arrives.
                if (aMapLocation.getErrorCode() == 0) {
                    saveMapMessage(aMapLocation);
                    // Stopping here ends continuous mode, so a normal run reports one location.
                    locationClient.stopLocation();
                }
            }
        });
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 定位信息存入本地，并传到后台服务器
     */
    public static void saveMapMessage(AMapLocation aMapLocation) {
        // Any exception is caught and printed, so a failure never reaches the listener; preference
        // writes made before the failure are kept.
        try {
            PreferencesUtil.putPreferences("MEAMAP_MESSAGE_PROVINCE", aMapLocation.getProvince());
            PreferencesUtil.putPreferences("MEAMAP_MESSAGE_CITY", aMapLocation.getCity());
            PreferencesUtil.putPreferences("MEAMAP_MESSAGE_DISTRICT", aMapLocation.getDistrict());
            // Uses the library's application context, not the constructor's context. The empty
            // callback means the server's reply and any request error are ignored.
            NetLoading.getInstance().userstat(KutingshuoLibrary.getInstance().getApplicationContext(), aMapLocation.getProvince(),
                    aMapLocation.getCity(), aMapLocation.getDistrict(), new NetRequest.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int successCode, String response, boolean isCache) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
