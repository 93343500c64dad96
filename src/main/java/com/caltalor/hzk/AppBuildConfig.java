/*
 * Fixed build constants for a release build of the pro flavor; AppImpl reads FLAVOR as its
 * environment name.
 */
package com.caltalor.hzk;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltalor.hzk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1010407;
  public static final String VERSION_NAME = "1.4.7";
  public static final String FLAVOR = "pro";
}
