package com.cytavel.thread.pool

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared thread pool, made on first use. RxJava's schedulers run on it (RxPlugin).
 */
class SingletonThreadPool private constructor() {

    companion object {
        private val pool: ThreadPoolExecutor by lazy {
            val size = Math.max(4, Runtime.getRuntime().availableProcessors() * 2)
            val count = AtomicInteger()
            ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, LinkedBlockingQueue(), ThreadFactory { r ->
                Thread(r, "singleton-pool-" + count.incrementAndGet()).apply { isDaemon = true }
            }).apply { allowCoreThreadTimeOut(true) }
        }

        @JvmStatic
        fun getLazyInstance(): ThreadPoolExecutor = pool
    }
}
