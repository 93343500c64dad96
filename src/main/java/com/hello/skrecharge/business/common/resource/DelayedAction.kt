/*
 * Runs an action on the main thread after a delay, which is 500 ms when the delay is omitted or
 * null.
 */
package com.hello.skrecharge.business.common.resource

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun launchDelayed(delayMillis: Long? = 500, action: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        delay(delayMillis ?: 500)
        action.invoke()
    }
}
