package com.cytavel.magiccube.v2

import com.cytavel.magiccube.model.StyleModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The styles already downloaded and parsed, by url: a load takes its layout from here, and a
 * preload skips a url that is here.
 */
object PreloadFilter {
    private val models = ConcurrentHashMap<String, StyleModel>()

    fun cacheModel(url: String, model: StyleModel) {
        models[url] = model
    }

    fun getModel(url: String): StyleModel? = models[url]

    fun isFiltered(url: String): Boolean = models[url]?.isValidViewModel == true
}
