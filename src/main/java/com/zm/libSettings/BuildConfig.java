package com.zm.libSettings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zm.libSettings";
  public static final String BUILD_TYPE = "release";
  public static final long KS_DJ_ID = 0L;
}
