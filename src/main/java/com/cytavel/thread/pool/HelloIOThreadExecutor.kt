package com.cytavel.thread.pool

import java.util.concurrent.Executor

/**
 * Runs IO work (files, recorders) off the main thread, on the app's shared pool.
 */
class HelloIOThreadExecutor private constructor() : Executor {

    override fun execute(command: Runnable) {
        SingletonThreadPool.getLazyInstance().execute(command)
    }

    companion object {
        private val shared by lazy { HelloIOThreadExecutor() }

        @JvmStatic
        fun getInstance(): HelloIOThreadExecutor = shared
    }
}
