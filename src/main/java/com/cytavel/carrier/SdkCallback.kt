/*
 * Contract that CarrierSdkState calls once its readiness condition holds.
 */
package com.cytavel.carrier

interface SdkCallback {
    fun onReady()
}
