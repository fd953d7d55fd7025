/*
 * Lazily created shared holder for build settings. setGrVaule overwrites the version name and
 * appid with APPVERSION_NAME and BOOK_APPLICATION_NUM from the application's manifest meta-data.
 * The remaining fields change only through their setters. setGradleValue can swap the shared
 * instance.
 */
package com.nordaza.code.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.CheckUtil;

public class GradleValue extends BaseModel {

	// 版本号
	public String appVersionName = "xbz3l";
	// appid
	public String appid = "4096";

	public String appKey = "";
	// 渠道
	public String appChannel = "";
	// 推送
	public String umengMsgKey = "";

	public String appKeyName = "";

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public static GradleValue gradleValue = null;

	private GradleValue() {
	}

	/**
	 * Synchronized so concurrent first calls create one instance; it returns whatever
	 * setGradleValue last stored, unless that was null.
	 */
	public synchronized static GradleValue getInstance() {
		if (CheckUtil.isEmpty(gradleValue)) {
			gradleValue = new GradleValue();
		}
		return gradleValue;
	}

	/**
	 * Missing meta-data throws a NullPointerException that is only logged. If the first setter
	 * already ran, the version name is updated while appid keeps its old value. A missing key
	 * makes getString return null, and that null is stored.
	 */
	public void setGrVaule(Context context) {
		try {
			setAppVersionName(context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("APPVERSION_NAME"));
			setAppid(context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("BOOK_APPLICATION_NUM"));

		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void setGradleValue(GradleValue gradleValue) {
		GradleValue.gradleValue = gradleValue;
	}

	public static GradleValue getGradleValue() {
		return gradleValue;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getUmengMsgKey() {
		return umengMsgKey;
	}

	public void setUmengMsgKey(String umengMsgKey) {
		this.umengMsgKey = umengMsgKey;
	}

	public String getAppKeyName() {
		return appKeyName;
	}

	public void setAppKeyName(String appKeyName) {
		this.appKeyName = appKeyName;
	}

}
