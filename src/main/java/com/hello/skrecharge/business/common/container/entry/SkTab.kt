package com.hello.skrecharge.business.common.container.entry

/**
 * Describes one tab. Every field defaults to empty or zero, and only link and haveShown can change
 * after construction.
 */
data class SkTab(
    val tabId: String = "",
    val title: String = "",
    val normalIcon: String = "",
    val selectedIcon: String = "",
    val normalColor: String = "",
    val selectedColor: String = "",
    var link: String = "",
    val preLink: String = "",
    val loadDelay: Int = 0,
    var haveShown: Boolean = false
)
