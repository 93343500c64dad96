package com.cytavel.library.lego.engine.cache

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Inflates card layouts ahead of a page's start and hands each inflated view out once by its
 * layout key: register layouts (addView, preloadLayout, or a page's cached pre-layouts with
 * preloadByModuleCache), inflate them while enabled (startInflate), then take them with getLayout.
 */
interface PreloadManager {
    fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int)

    fun getLayout(key: String, context: Context?): View?

    fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup?)

    fun preloadLayout(context: Context?, layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int)

    fun setEnable(enable: Boolean)

    fun startInflate(context: Context?)
}
