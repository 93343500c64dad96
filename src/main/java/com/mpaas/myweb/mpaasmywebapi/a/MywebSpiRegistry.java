/*
 * A final class with an empty body and no declared members.
 */
package com.mpaas.myweb.mpaasmywebapi.a;

public final class MywebSpiRegistry {
}
