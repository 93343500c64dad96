/*
 * Holds one signing platform's Bundle, which stays null until init is called.
 */
package com.cytavel.paycommon.init.config

import android.os.Bundle

class SignPlatformConfig {
    var bundle: Bundle? = null

    /**
     * 用来初始化
     */
    fun init(bundle: Bundle) {
        this.bundle = bundle
    }
}
