/*
 * Non-null Android switches; htmlCache decides whether HtmlCacheWebViewClient serves requests
 * locally.
 */
package com.cytavel.skbooster.module

data class SwitchInfo (
        val htmlCache: Boolean,
        val resourcePreload: Boolean,
        val tabPreload: Boolean,
    val preLoadRemoveTime: Long
) {
}
