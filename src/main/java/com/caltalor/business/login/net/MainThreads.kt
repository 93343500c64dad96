/*
 * Holds one lazily created scope on the immediate main dispatcher. Runs blocks on the main thread,
 * directly when already there, otherwise by launching into that scope.
 */
package com.caltalor.business.login.net

import android.os.Looper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MainThreads {
    private val scopeRef = AtomicReference<CoroutineScope>()

    val scope: CoroutineScope
        get() {
            // Lock-free lazy creation. If another thread stores its scope first, compareAndSet
            // fails, and the next pass returns the stored one.
            while (true) {
                val current = scopeRef.get()
                if (current != null) return current

                val created =
                    LoginCoroutineScope(context = Dispatchers.Main.immediate)
                if (scopeRef.compareAndSet(null, created)) {
                    return created
                }
            }
        }

    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block finishes before this returns. Elsewhere it runs later, and
        // the scope's handler swallows its exceptions.
        if (isMainThread()) {
            block()
        } else {
            scope.launch(Dispatchers.Main){
                block()
            }
        }
    }

    fun isMainThread(): Boolean =
        Looper.myLooper() == Looper.getMainLooper()
}
