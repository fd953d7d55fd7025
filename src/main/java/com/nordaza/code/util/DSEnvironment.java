package com.nordaza.code.util;

/**
 * User can get app status from this util
 * 
 * 
 */
public class DSEnvironment {
	/**
	 * debugable(false) sets LEVEL to Integer.MAX_VALUE. Every other value counts as debug.
	 */
	public static boolean isDebug() {
		if (Log.LEVEL == Integer.MAX_VALUE) {
			return false;
		} else {
			return true;
		}
	}

	public static void debugable(boolean isDebug) {
		if (isDebug) {
			Log.LEVEL = Integer.MIN_VALUE;
		} else {
			Log.LEVEL = Integer.MAX_VALUE;
		}
	}
}
