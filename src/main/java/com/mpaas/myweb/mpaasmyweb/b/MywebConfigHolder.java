/*
 * An empty final class; it declares no members at all.
 */
package com.mpaas.myweb.mpaasmyweb.b;

public final class MywebConfigHolder {
}
