package com.cytavel.homepage.preload.service

import android.content.Context
import com.cytavel.homepage.preload.model.HomePreloadEntity

/**
 * A home card's preload, found by the card's key: runs off the main thread before the card is
 * built and may name images to fetch ahead.
 */
interface HomePreloadService {
    fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity?
}
