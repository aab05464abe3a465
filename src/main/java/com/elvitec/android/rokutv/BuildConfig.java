package com.elvitec.android.rokutv;

// Fields from build type: release

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.8";
  public static final String APPLICATION_ID = "com.elvitec.android.rokutv";
  public static final int VERSION_CODE = 90;
}
