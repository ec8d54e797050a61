package com.zm.module_common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zm.module_common";
  public static final String BUILD_TYPE = "release";
  public static final String INITWORK_HOST = "config-bucket.storage.example";
  public static final String APPLICATION_ID = "com.jy.lpq";
}
