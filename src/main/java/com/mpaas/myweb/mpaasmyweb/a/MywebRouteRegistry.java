/*
 * A final class declaring no fields, constructors or methods.
 */
package com.mpaas.myweb.mpaasmyweb.a;

public final class MywebRouteRegistry {
}
