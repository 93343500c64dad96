/*
 * Fixed build constants: debugging off, release build type, and the application id.
 */
package com.cytavel.skrecharge.common;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.skrecharge.common";
  public static final String BUILD_TYPE = "release";
}
