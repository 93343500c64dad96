/*
 * Guards Beizi SDK initialization so it succeeds at most once, and gates personalization updates
 * on that success.
 */
package com.cytavel.ads.platforms.beizi

import android.content.Context
import com.beizi.fusion.BeiZis
import com.cytavel.ads.ext.logd
import java.util.concurrent.atomic.AtomicBoolean

internal object PLBeiziSDK {
    /**
     * Stays false if BeiZis.init throws, so the next init call retries.
     */
    private var hasInited = AtomicBoolean(false)

    fun init(context: Context, appId: String) {
        if (!hasInited.get()) {
            try {
                BeiZis.init(context, appId)
                hasInited.compareAndSet(false, true)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun notifySupportPersonalized(supportPersonalizedRecommend: Boolean) {
        // Calls made before a successful init are logged and dropped, not queued.
        if (!hasInited.get()) {
            logd("beizi 还没有初始化!")
            return
        }
        BeiZis.setSupportPersonalized(supportPersonalizedRecommend)
    }

}
