package com.cytavel.abtest.core.settings

/**
 * The build stamps and config tags that the A/B debug screen shows, when a host sets them.
 */
object AbTestSettingsProvider {

    private var settings: DebugSettings? = null

    @JvmStatic
    fun getSettings(): DebugSettings? = settings

    @JvmStatic
    fun setSettings(settings: DebugSettings?) {
        this.settings = settings
    }

    class DebugSettings(private val buildTime: BuildTime?, private val xhcConfig: XhcConfig?) {
        fun getBuildTime(): BuildTime? = buildTime
        fun getXhcConfig(): XhcConfig? = xhcConfig
    }

    class BuildTime(private val a: String?, private val b: String?) {
        fun getBuildTimeA(): String? = a
        fun getBuildTimeB(): String? = b
    }

    class XhcConfig(private val a: String?, private val b: String?) {
        fun getXhcConfigA(): String? = a
        fun getXhcConfigB(): String? = b
    }
}
