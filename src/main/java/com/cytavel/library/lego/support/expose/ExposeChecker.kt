/*
 * Holds the settings an exposure check reads (list window position, edge offsets, enable flag and
 * height ratio) for subclasses that implement isExposed.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

abstract class ExposeChecker {

    open var offsetTop = 0

    open var offsetBottom = 0

    open var rvLocInWindow: IntArray? = null

    open var enabled = false

    open var ratio = 0.5f

    abstract fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean

}
