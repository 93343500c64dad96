/*
 * Holds two string constants, each equal to its own name.
 */
package com.cytavel.paycommon

object SignPlatform {
    const val CMB_SIGN = "CMB_SIGN"
    const val CUQP_SIGN = "CUQP_SIGN"
}
