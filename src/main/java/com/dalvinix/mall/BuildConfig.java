package com.dalvinix.mall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvinix.mall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dalvinix";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final boolean ENABLE_DEBUG = false;
}
