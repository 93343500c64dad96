/*
 * Keeps two process-wide, string-keyed config maps, both empty at start; because the declared type
 * is read-only Map, callers swap in whole maps.
 */
package com.cytavel.paycommon.init

import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.paycommon.init.config.SignPlatformConfig

object InitPlatformConfigHolder {
    var configMap: Map<String, PayPlatformConfig> = mutableMapOf()

    var signConfigMap: Map<String, SignPlatformConfig> = mutableMapOf()
}
