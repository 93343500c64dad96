/*
 * Runs an action on the main thread after a delay (500 ms by default), but only if the owner is
 * still at least STARTED at that moment. lifecycleScope cancels the pending wait when the owner is
 * destroyed.
 */
package com.cytavel.digital

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun LifecycleOwner.delayAction(timeMillis: Long = 500L, action: () -> Unit) {
    lifecycleScope.launch(Dispatchers.Main) {
        delay(timeMillis)
        if (this@delayAction.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            action()
        }
    }
}
