/*
 * Resolves and caches which of three variants applies by asking AbTestManager once and mapping the
 * returned version id to a constant. The value -1 means not yet resolved. compareAndSet lets only
 * the first finished lookup win, so concurrent callers all return the same cached value. A failed
 * lookup is cached as the default and is not retried.
 */
package com.cytavel.magiccube.v2

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import java.util.concurrent.atomic.AtomicInteger

object AbTestVersionProvider {
    private val cachedVersion = AtomicInteger(-1)
    const val VERSION_DEFAULT = 0
    const val VERSION_A = 1
    const val VERSION_B = 2

    fun getVersion(context: Context): Int {
        val v = cachedVersion.get()
        if (v != -1) return v
        return try {
            val info = AbTestManager.getInstance().getAbTestResult(context, "202307131610304707", "202307131610310230")
            when (info.versionID) {
                "202307131610313743" -> {
                    cachedVersion.compareAndSet(-1, VERSION_A)
                }
                "202307131717408644" -> {
                    cachedVersion.compareAndSet(-1, VERSION_B)
                }
                else -> {
                    cachedVersion.compareAndSet(-1, VERSION_DEFAULT)
                }
            }
            cachedVersion.get()
        } catch (t: Throwable) {
            t.printStackTrace()
            cachedVersion.compareAndSet(-1, VERSION_DEFAULT)
            cachedVersion.get()
        }
    }
}
