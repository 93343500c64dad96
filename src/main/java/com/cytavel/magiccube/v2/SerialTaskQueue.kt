/*
 * Runs submitted Runnables one at a time, in the order they were enqueued, on a single drain loop
 * launched on the IO dispatcher. The running flag allows at most one loop. The loop exits once the
 * list is empty. clear drops pending tasks but not one already executing. The companion offers a
 * shared, lazily created instance.
 */
package com.cytavel.magiccube.v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class SerialTaskQueue {
    private val taskQueue: ArrayList<Runnable> = arrayListOf()
    private val running = AtomicBoolean(false)

    fun clear() {
        synchronized(taskQueue) {
            taskQueue.clear()
        }
    }

    fun enqueue(task: Runnable) {
        synchronized(taskQueue) {
            taskQueue.add(task)
        }
        // 标记可执行状态，防止同时启动两个执行循环。
        if (!running.compareAndSet(false, true)) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            var drained = false
            while (!drained) {
                val runnable = try {
                    synchronized(taskQueue) {
                        if (taskQueue.isNotEmpty()) {
                            taskQueue.removeAt(0)
                        } else {
                            // The flag is cleared under the same lock that enqueue adds under. A
                            // task added after this point therefore sees false and starts a new
                            // loop, so no task is left unrun.
                            running.set(false)
                            drained = true
                            null
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    null
                }
                if (runnable == null) {
                    continue
                }
                try {
                    // A throwing task is only printed, so later tasks still run.
                    runnable.run()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SerialTaskQueue()
        }
    }
}
