/*
 * Immutable holder of five loading-screen settings, with generated equality and copy.
 */
package com.hello.skrecharge.business.common.container.entry

data class SKLoading(
    val headImg: String,
    val brandImg: String,
    val slogan: String,
    val slideBan: Boolean,
    val loadingEnoughTime: Long
)
