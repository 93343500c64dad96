/*
 * Holds only a nullable HashMap of HtmlInfo entries keyed by string.
 */
package com.cytavel.skbooster.module

import java.util.HashMap

data class ConfigDataB(
        val htmlInfo: HashMap<String, HtmlInfo>?,
)
