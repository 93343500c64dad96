/*
 * Holds fixed build constants for this module: a release build with debugging off.
 */
package com.cytavel.abtest;

public final class AbtestBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.cytavel.abtest";

  public static final String BUILD_TYPE = "release";
}
