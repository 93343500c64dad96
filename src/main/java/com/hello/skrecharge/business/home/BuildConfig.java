package com.hello.skrecharge.business.home;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.skrecharge.business.home";
  public static final String BUILD_TYPE = "release";
}
