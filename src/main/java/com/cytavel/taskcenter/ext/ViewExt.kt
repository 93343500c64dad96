package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

/**
 * Takes the view out of the parent it was last shown in, so it can be added to a new one.
 */
fun View.recycle() {
    (parent as? ViewGroup)?.removeView(this)
}
