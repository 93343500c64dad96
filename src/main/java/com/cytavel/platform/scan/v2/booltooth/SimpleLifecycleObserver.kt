package com.cytavel.platform.scan.v2.booltooth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Runs onDestroy once its owner is destroyed.
 */
class SimpleLifecycleObserver(private val onDestroy: () -> Unit) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy() {
        onDestroy()
    }
}
