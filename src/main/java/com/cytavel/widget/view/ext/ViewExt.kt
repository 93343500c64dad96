package com.cytavel.widget.view.ext

import android.view.View

/** Hides the view and frees its space. */
fun View.hide() {
    visibility = View.GONE
}

/** Shows the view. */
fun View.show() {
    visibility = View.VISIBLE
}
