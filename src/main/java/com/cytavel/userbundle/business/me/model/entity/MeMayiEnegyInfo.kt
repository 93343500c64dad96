/*
 * Holds the energy-points state with a local fallback. defaultData sets gray to true, status to 0
 * and a preset target URL, and leaves points null, so isActive is false for it.
 */
package com.cytavel.userbundle.business.me.model.entity

data class MeMayiEnegyInfo(
    var targetUrl: String? = "",
    var points: String? = null,
    var status: Int = 0, //能量获取状态 1:已开启 0:未开启
    var gray: Boolean = false
) {
    companion object {
        fun defaultData(): MeMayiEnegyInfo {
            return MeMayiEnegyInfo().apply {
                gray = true
                targetUrl =
                        "http://m.app.example/AppPlatformH5/fat/latest/index.html#/ant-forest/auth?adsource=myaccount_ant_forest"
                status = 0
            }
        }
    }

    /**
     * Only status 1 counts as active, so any other value from the server is treated as not opened.
     */
    fun isActive(): Boolean {
        return status == 1
    }
}
