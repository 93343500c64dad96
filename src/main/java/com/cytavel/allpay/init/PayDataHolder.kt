/*
 * Holds two fixed version strings as static fields for Java callers.
 */
package com.cytavel.allpay.init

internal object PayDataHolder {
    @JvmField
    val sdkVersion: String = "1.29.0"
    @JvmField
    val configVersion: String = "1.1.0"
}
