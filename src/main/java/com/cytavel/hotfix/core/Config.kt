/*
 * Holds the hotfix settings; a Config is made only by the nested Builder, whose build copies the
 * builder's fields into it. After build only serverUrl, whose setter is public, and props.imei,
 * which ensureUuid may fill, can change.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.util.Log
import com.cytavel.hotfix.track.TrackComponent

class Config private constructor() {

    var debug: Boolean = true
        private set
    lateinit var serverUrl: String
    lateinit var props: Props
        private set
    var applyRestartApp: (() -> Unit)? = null
        private set
    lateinit var trackComponent: TrackComponent
        private set

    class Builder(
        private var debug: Boolean = true,
        private val props: Props
    ) {

        private var serverUrl = ""
        private var applyRestartApp: (() -> Unit)? = null
        private var trackComponent: TrackComponent? = null

        fun setTrackComponent(trackComponent: TrackComponent) = apply {
            this.trackComponent = trackComponent
        }

        fun setServerUrl(serverUrl: String) = apply {
            this.serverUrl = serverUrl
        }

        fun setApplyRestartApp(applyRestartApp: () -> Unit) = apply {
            this.applyRestartApp = applyRestartApp
        }

        fun build(): Config =
            Config().apply {
                debug = this@Builder.debug
                serverUrl = this@Builder.serverUrl
                props = this@Builder.props
                applyRestartApp = this@Builder.applyRestartApp
                // A builder given no tracker still yields one, built with null, so trackComponent
                // is always initialized after build.
                this.trackComponent = this@Builder.trackComponent ?: TrackComponent(null)
            }
    }

    /**
     * 确保uuid存在
     */
    fun ensureUuid(context: Context) {
        // Only an empty imei is replaced with HotfixUUIDCore's id, which can itself be "" when
        // storage is unavailable; a non-empty imei is kept.
        if (props.imei.isNullOrEmpty()) {
            props.imei = HotfixUUIDCore.getOrCreateUuid(context)
        }
        Log.d("hotfix", "hotfix uuid = ${props.imei}")
    }
}
