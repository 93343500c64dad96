/*
 * Empty final class with no fields or methods to use.
 */
package com.mpaas.uc.dynamic.api;

public final class UcApiHolder {
}
