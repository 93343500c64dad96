package com.hello.skrecharge.business.common.container.entry

/**
 * Pairs loading settings with a tab list that can be replaced.
 */
data class TabBarConfigModule(
    val loading: SKLoading,
    var tabs: ArrayList<SkTab>
)
