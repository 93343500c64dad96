package com.cytavel.library.lego.utils

import android.graphics.Color
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Colours and data-source names given to cards as text.
 */
object ColorResolver {
    /**
     * A "#RRGGBB"/"#AARRGGBB" colour; -1 when blank or not a colour (logged with the card key).
     */
    fun resolve(color: String?, key: String?): Int {
        if (color.isNullOrBlank()) return -1
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            ExposeLogger.log("lego color $color of $key is not a colour")
            -1
        }
    }

    /** The name a DSL card reads from "legoDataSourceType": "fill", "cache" or "net". */
    fun getDataSourceType(source: LegoDataSource): String = when (source) {
        LegoDataSource.CACHE_DATA_SOURCE -> "cache"
        LegoDataSource.NET_DATA_SOURCE -> "net"
        else -> "fill"
    }
}
