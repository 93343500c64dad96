package com.cytavel.throttle

import android.view.View

/**
 * View 显隐工具
 */
object ViewUtils2 {

    @JvmStatic
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    /** Marks the view's last load as failed (its activated state is cleared). */
    @JvmStatic
    fun markError(view: View) {
        view.isActivated = false
    }

    /** Marks the view's last load as done (activated). */
    @JvmStatic
    fun markSuccess(view: View) {
        view.isActivated = true
    }
}
