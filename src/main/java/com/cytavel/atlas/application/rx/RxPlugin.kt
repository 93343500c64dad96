/*
 * Registers an RxJava handler that replaces the io scheduler with one backed by the shared
 * singleton thread pool, as a startup task that asks to run on the main thread.
 */
package com.cytavel.atlas.application.rx

import com.cytavel.startup.task.MainTask
import com.cytavel.thread.pool.SingletonThreadPool
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

class RxPlugin : MainTask() {
    override fun run() {
        // Back the scheduler with the app's shared thread pool
        RxJavaPlugins.setIoSchedulerHandler {
            return@setIoSchedulerHandler Schedulers.from(SingletonThreadPool.getLazyInstance() as Executor)
        }
    }

    /**
     * Returning true marks this task to be run on the main thread.
     */
    override fun runOnMainThread(): Boolean {
        return true
    }

}
