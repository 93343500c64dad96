package com.hello.skrecharge.business.mine;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.skrecharge.business.mine";
  public static final String BUILD_TYPE = "release";
}
