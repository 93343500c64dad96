/*
 * Runs callbacks on the main thread, directly when already there and otherwise through one lazily
 * created main-dispatcher scope shared by all callers.
 */
package com.hello.skrecharge.business.common.net

import android.os.Looper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 保证主线异步回调的执行
 */
internal object MainThreadRunner {

    private val scopeRef = AtomicReference<CoroutineScope?>()

    private val scope: CoroutineScope
        get() {
            // Racing threads may each build a scope, but only the compareAndSet winner is stored,
            // and a losing thread loops to read and return that stored scope.
            while (true) {
                scopeRef.get()?.let { return it }
                CloseableScope(Dispatchers.Main.immediate).apply {
                    if (scopeRef.compareAndSet(null, this)) {
                        return this
                    }
                }
            }
        }

    fun runOnMain(block: () -> Unit) {
        if (isMainThread()) {
            block.invoke()
        } else {
            scope.launch(Dispatchers.Main) {
                block.invoke()
            }
        }
    }

    fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

}
