package com.zm.libSettings;

/** Build settings of the settings library: the debug switch (read by reflection) and the content SDK's drama position. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zm.libSettings";
  public static final String BUILD_TYPE = "release";
  /** Position id of the Kuaishou drama feed. */
  public static final long KS_DJ_ID = 1L;
}
