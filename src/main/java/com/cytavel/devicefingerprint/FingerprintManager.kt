package com.cytavel.devicefingerprint

/**
 * Whether the device fingerprint flow is switched on.
 */
class FingerprintManager private constructor() {

    @Volatile
    var isEnabled: Boolean = false

    companion object {
        @JvmStatic
        val instance = FingerprintManager()
    }
}
