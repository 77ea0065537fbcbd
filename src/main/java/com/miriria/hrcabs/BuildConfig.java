package com.miriria.hrcabs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.miriria.hrcab";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.4";
}
