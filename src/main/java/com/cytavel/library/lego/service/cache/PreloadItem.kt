/*
 * Describes one pending inflation: the key it is stored under, the layout and parent, the flags
 * that guard it, and the resulting view.
 */
package com.cytavel.library.lego.service.cache

import android.view.View
import android.view.ViewGroup

class PreloadItem @JvmOverloads constructor(var inflateKey: String, var layoutResId: Int, var parent: ViewGroup? = null) {

    @get:Synchronized
    @set:Synchronized
    var inflating: Boolean = false

    @get:Synchronized
    @set:Synchronized
    var cancelled: Boolean = false

    var view: View? = null
}
