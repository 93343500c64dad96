package com.cytavel.middleware.tablibrary.config

/**
 * tab 红点开关：点击过带红点的 tab 后，本次进程内不再显示红点
 */
object TabSwitchConfig {
    private var dotHidden = false

    /**
     * Called with true once a tab that carried the dot has been clicked.
     */
    fun setDotHidden(clicked: Boolean) {
        dotHidden = clicked
    }

    @JvmStatic
    fun isDotHidden(): Boolean = dotHidden
}
