/*
 * Abstracts a dismissible popup so callers can show it, dismiss it or query it.
 */
package com.cytavel.magiccube.loader.insert

interface InsertController {
    fun show()

    fun setListener(listener: InsertListener)

    fun dismiss(isCancel: Boolean)

    fun isShowing(): Boolean

    fun cancel()
}
