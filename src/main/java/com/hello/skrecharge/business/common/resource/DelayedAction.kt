package com.hello.skrecharge.business.common.resource

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.bg
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A null delay falls back to 500 ms. The job runs in GlobalScope, so closing a screen does not
 * cancel it.
 */
fun launchDelayed(delayMillis: Long? = 500, action: () -> Unit) {
    GlobalScope.launch(bg.d()) {
        delay(delayMillis ?: 500)
        action.invoke()
    }
}
