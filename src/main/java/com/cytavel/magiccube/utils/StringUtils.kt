package com.cytavel.magiccube.utils

object StringUtils {
    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
