package com.cytavel.library.lego.core

import android.view.View

/**
 * A list footer that wants to hear when its view is created and bound as the last row.
 */
interface LegoFooterBinder {
    fun onFooterCreated(view: View)

    fun onFooterBound(view: View)
}
