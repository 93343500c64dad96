/*
 * Small View and String extensions for visibility, resources, fallback text and click throttling.
 */
package com.cytavel.userbundle.utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.getViewString(@StringRes resId: Int): String {
    return context.getString(resId)
}

fun String?.orDefault(def: String?): String {
    // Whitespace-only text also falls back to def, and a null def gives "".
    return if (this.isNullOrBlank()) def ?: "" else this
}

inline fun throttleClick(windowDuration: Long = 500, crossinline f: () -> Unit) {
    // f runs only when FastClickHelper does not report a fast click within windowDuration
    // milliseconds (500 by default).
    if (FastClickHelper.isFastClick(windowDuration).not()) {
        f()
    }
}

fun View.setGone() {
    visibility = View.GONE
}

/**
 * A false value uses GONE, not INVISIBLE, so the view gives up its layout space.
 */
fun View.setVisibleOrGone(isVisible: Boolean) = if (isVisible) this.setVisible() else this.setGone()

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(context, color)

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**是否可见*/
@MainThread
fun View.isVisible() = visibility == View.VISIBLE
/**是否不可见*/
@MainThread
fun View.isGone() = visibility == View.GONE
