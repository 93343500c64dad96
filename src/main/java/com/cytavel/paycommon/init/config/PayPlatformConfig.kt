package com.cytavel.paycommon.init.config

import android.os.Bundle

/**
 * Set-up values of one pay platform, handed to it when it is first used.
 */
class PayPlatformConfig {
    /**
     * Stays null until init is called, so readers must handle null.
     */
    var bundle: Bundle? = null

    fun init(bundle: Bundle) {
        this.bundle = bundle
    }
}
