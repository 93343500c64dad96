/*
 * An empty final class with no declared fields or methods.
 */
package com.mpaas.myweb.dynamic.nebula;

public final class DynamicNebulaMarker {
}
