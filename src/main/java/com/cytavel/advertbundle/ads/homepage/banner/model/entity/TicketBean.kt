package com.cytavel.advertbundle.ads.homepage.banner.model.entity

import android.graphics.Color

/**
 * The segment of a "temp_ai_text" creative: the ticket image and its two titles with their colours
 * ("#RRGGBB" or "#AARRGGBB"; a missing or bad colour gives black and grey).
 */
class TicketBean {
    var img: String? = null
    var main_title: String? = null
    var second_title: String? = null
    var main_title_color: String? = null
    var second_title_color: String? = null

    val mainColor: Int
        get() = parse(main_title_color, Color.BLACK)

    val subColor: Int
        get() = parse(second_title_color, Color.GRAY)

    private fun parse(color: String?, default: Int): Int =
        try {
            if (color.isNullOrBlank()) default else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            default
        }
}
