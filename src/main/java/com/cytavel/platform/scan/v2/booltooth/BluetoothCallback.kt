package com.cytavel.platform.scan.v2.booltooth

/**
 * What the scan page hears from the Bluetooth tips: the tips shown or dismissed, Bluetooth turned on
 * (or not) after the user asked for it, and an enable attempt that failed. Each has an empty
 * default, so a page overrides only what it uses.
 */
interface BluetoothCallback {

    fun onTipsShown() {}

    fun onTipsDismissed() {}

    fun onEnableFailed() {}

    fun onBluetoothResult(opened: Boolean) {}

    fun onBluetoothChanged(enabled: Boolean) {}
}
