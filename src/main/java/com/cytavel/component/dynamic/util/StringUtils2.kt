/*
 * Returns true only for a non-null string that holds at least one non-whitespace character.
 */
package com.cytavel.component.dynamic.util

object StringUtils2 {
    @JvmStatic
    fun isNotBlank(str: String?): Boolean {
        return !str.isNullOrBlank()
    }
}
