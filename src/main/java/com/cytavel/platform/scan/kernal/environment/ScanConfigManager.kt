/*
 * Holds a process-wide, reassignable environment holder whose default has a fixed base URL and a
 * no-op setup.
 */
package com.cytavel.platform.scan.kernal.environment

object ScanConfigManager {
    var environment = ScanEnvironmentHolder(object : ScanEnvironment {
        override val baseUrl = "https://api.platform.example/api"
        override fun onSetup() {}
    })
}
