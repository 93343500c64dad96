/*
 * Wraps a handler for a boolean result and forwards the value unchanged.
 */
package com.hello.skrecharge.business.common.net

class RecordLaunchAgreementCallback(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        callback(isChecked)
    }
}
