/*
 * Empty final class with no fields or methods to use.
 */
package com.mpaas.thirdparty.wire.util;

public final class WireHelper {
}
