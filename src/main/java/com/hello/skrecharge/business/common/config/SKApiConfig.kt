/*
 * Holds two string constants, read through the companion object without an instance.
 */
package com.hello.skrecharge.business.common.config

class SKApiConfig {
    companion object {
        const val sceneCode = "103"
        const val apiSuccessCode = "0"
    }
}
