package com.nordaza.beijing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.nordaza.beijing";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "beijing";
    public static final int VERSION_CODE = 2000120;
    public static final String VERSION_NAME = "2.1.2";
    public static final String GIT_REVISION = "4883e97";
}
