package com.cytavel.component.cache.logger

import com.cytavel.publicbundle.logger.Logger2

/** The cache component's log lines. */
object CacheLogger {

    private const val TAG = "HelloCache"

    @JvmStatic
    fun log(message: String) {
        Logger2.debug(TAG, message)
    }
}
