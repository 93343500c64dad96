/*
 * Pairs a mutable hash string with a mutable updateTime string, neither of which may be null.
 */
package com.cytavel.skbooster.module

data class HtmlInfo (
        var hash: String,
        var updateTime: String
) {
}
