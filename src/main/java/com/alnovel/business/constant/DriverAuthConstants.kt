/*
 * Holds one shared string constant inside a companion object.
 */
package com.alnovel.business.constant

class DriverAuthConstants {
    companion object {
        const val MAIN_FRAGMENT_TAG = "driver_auth_fragment_main"
    }
}
