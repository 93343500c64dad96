package com.cytavel.library.lego.engine.provider

import android.content.Context
import android.view.View

/**
 * Hands out views inflated ahead of time, by layout key; null when none is ready.
 */
interface LayoutProvider {
    fun getLayout(layoutKey: String, context: Context): View?
}
