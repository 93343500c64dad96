package com.cytavel.middle.securitycenter.config

import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.AudioConfigRequest

/**
 * The trip recording's settings from safe.center.record.config: maxRecordDuration (ms) is the
 * length of one recording fragment, after which the recorder goes on in a new file. Fetched once
 * (a blocking call, made on the recorder's worker thread); without an answer the default holds.
 */
class AudioConfigManager private constructor() {
    @Volatile
    private var config: Map<String, String>? = null

    fun getMaxRecordDuration(): Int =
        loadConfig()?.get("maxRecordDuration")?.toIntOrNull()?.takeIf { it > 0 } ?: DEFAULT_MAX_RECORD_DURATION

    private fun loadConfig(): Map<String, String>? {
        if (config == null) {
            config = SecurityNetApi.fetchAudioConfig(AudioConfigRequest())?.data
        }
        return config
    }

    companion object {
        /** Five minutes a fragment. */
        const val DEFAULT_MAX_RECORD_DURATION = 5 * 60 * 1000

        private val manager by lazy { AudioConfigManager() }

        fun getInstance(): AudioConfigManager = manager
    }
}
