package com.privano.bftg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.privano.bftg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 502000;
  public static final String VERSION_NAME = "5.0.20";
  public static final boolean HOME_BUILD = true;
}
