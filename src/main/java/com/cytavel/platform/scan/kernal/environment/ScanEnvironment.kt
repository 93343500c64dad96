package com.cytavel.platform.scan.kernal.environment

/**
 * The server the scan pages talk to; onSetup runs when the environment is put in place.
 */
interface ScanEnvironment {
    val baseUrl: String

    fun onSetup()
}
