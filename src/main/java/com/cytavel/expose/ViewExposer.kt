package com.cytavel.expose

import android.view.View

/**
 * A list row's exposure: the listener runs each time the row is put on screen (attached to its
 * window), and at once when it is already there.
 */
class ViewExposer internal constructor(private val view: View) : View.OnAttachStateChangeListener {

    private var listener: (() -> Unit)? = null

    fun setExposeListener(listener: () -> Unit) {
        this.listener = listener
        if (view.isAttachedToWindow) {
            listener()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        listener?.invoke()
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}

/** The row's exposer, made on first use and kept on the view. */
fun View.findExposer(): ViewExposer? {
    val key = com.caltalor.hzk.R.id.view_exposer_tag
    (getTag(key) as? ViewExposer)?.let { return it }
    return ViewExposer(this).also {
        setTag(key, it)
        addOnAttachStateChangeListener(it)
    }
}
