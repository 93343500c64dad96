/*
 * Runs a callback after a delay on the Default dispatcher, not the main thread; a null delay means
 * 500 ms.
 */
package com.hello.skrecharge.business.common.resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun delayAction(timeMillis: Long? = 500, action: () -> Unit) {
    GlobalScope.launch(Dispatchers.Default) {
        delay(timeMillis ?: 500)
        action()
    }
}
