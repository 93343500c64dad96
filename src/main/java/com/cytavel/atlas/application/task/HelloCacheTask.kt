/*
 * Sets up the HelloCache component with a size limit during startup.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.startup.task.MainTask

class HelloCacheTask : MainTask() {


    override fun run() {
        // 30 * 1024 * 1024 = 31,457,280.
        val maxSize = 30 * 1024 * 1024
        val config = HelloCacheConfig
                .Builder()
                .setSize(maxSize)
                .build()
        HelloCache.init(mContext, config)
    }
}
