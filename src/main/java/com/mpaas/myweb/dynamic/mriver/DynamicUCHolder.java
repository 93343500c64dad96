/*
 * Declares an empty final class with no fields or methods.
 */
package com.mpaas.myweb.dynamic.mriver;

public final class DynamicUCHolder {

}
