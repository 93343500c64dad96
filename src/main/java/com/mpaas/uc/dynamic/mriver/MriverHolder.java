/*
 * Empty final class with no fields or methods to use.
 */
package com.mpaas.uc.dynamic.mriver;

public final class MriverHolder {

}
