/*
 * Decides once whether optimize mode is on by asking the A/B test manager, then caches that answer
 * for every later call.
 */
package com.cytavel.ads.ext

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import java.util.concurrent.atomic.AtomicInteger

internal object ABTest {

    /*
    1:实验
    0:正常 或者没有结果
     */
    private val configMode = AtomicInteger(-1)

    fun useOptimize(context: Context): Boolean {
        if (configMode.get() != -1) {
            return configMode.get() == 1
        } else {
            try {
                val expStrategy = AbTestManager
                    .getInstance()
                    .getAbTestResult(context, "202307251614051615", "202307251614059417")
                // Only this version ID stores 1 and any other stores 0; compareAndSet from -1
                // keeps whichever result is stored first when calls race, so the mode never
                // changes once set.
                if (expStrategy.versionID == "202307251614060157") {
                    // 实验
                    configMode.compareAndSet(-1, 1)
                } else {
                    configMode.compareAndSet(-1, 0)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // A failed lookup also stores 0, so it is never retried.
                configMode.compareAndSet(-1, 0)
            }
        }
        return configMode.get() == 1
    }

}
