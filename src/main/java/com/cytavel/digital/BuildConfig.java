package com.cytavel.digital;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.digital";
  public static final String BUILD_TYPE = "release";
}
