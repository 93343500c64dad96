/*
 * Records which of the SDKs "CMCC" and "MOBTECH" have registered and calls the stored callback
 * when both are ready, or when carrier "CM" has CMCC ready.
 */
package com.cytavel.carrier

object CarrierSdkState {
    private var mobtechReady: Boolean = false
    private var cmccReady: Boolean = false
    private var ready: Boolean = false//是否准备好
    private var callback: SdkCallback? = null

    fun setCallback(callback: SdkCallback) {
        this.callback = callback
    }

    fun registerSdk(sdkType: String, carrierName: String?) {
        if (sdkType == "CMCC") {
            cmccReady = true
        } else if (sdkType == "MOBTECH") {
            mobtechReady = true
        }
        // 两个SDK都已就绪，或运营商为CM且CMCC已就绪
        if (mobtechReady && cmccReady || carrierName == "CM" && cmccReady) {
            // This fires on every qualifying registration, not only the first. A callback set
            // after readiness gets no call.
            callback?.onReady()
            ready = true
        }
    }

    fun isReady(): Boolean {
        return ready
    }
}
