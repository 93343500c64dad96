package com.cytavel.magiccube.parser.engine

import android.graphics.Color

/**
 * Reads a DSL colour: "#RGB", "#RRGGBB", "#AARRGGBB", "rgb(r,g,b)", "rgba(r,g,b,a)" (a from 0 to 1)
 * or a colour name; anything else is transparent.
 */
object ColorParser {

    fun parse(value: String?): Int = parseColor(value)

    fun parseColor(value: String?): Int {
        val v = value?.trim() ?: return Color.TRANSPARENT
        return try {
            when {
                v.startsWith("#") && v.length == 4 -> {
                    val r = v[1].toString().repeat(2)
                    val g = v[2].toString().repeat(2)
                    val b = v[3].toString().repeat(2)
                    Color.parseColor("#$r$g$b")
                }
                v.startsWith("rgb", ignoreCase = true) -> {
                    val parts = v.substringAfter("(").substringBefore(")").split(",").map { it.trim() }
                    val alpha = if (parts.size > 3) (parts[3].toFloat() * 255 + 0.5f).toInt() else 255
                    Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                }
                else -> Color.parseColor(v)
            }
        } catch (e: Exception) {
            Color.TRANSPARENT
        }
    }
}
