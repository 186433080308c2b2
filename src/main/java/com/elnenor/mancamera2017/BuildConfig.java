package com.elnenor.mancamera2017;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elnenor.mancamera2017";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao_r19";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.1.4";
}
