/*
 * Holds one shared, mutable Long in a public static field, initially null.
 */
package com.mob.secverify.util;

public class LongCache {
  public static Long cachedLong;
}
