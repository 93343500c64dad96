/*
 * A single no-argument callback, where implementers put follow-up work in onSuccess.
 */
package com.hello.skrecharge.business.common.init

interface IPrivacyListener {

    fun onSuccess()

}
