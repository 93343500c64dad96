package com.cytavel.ui.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * Focuses [view] and opens the soft keyboard for it after [delayMs].
     */
    @JvmStatic
    fun showKeyboard(view: View, delayMs: Long) {
        view.postDelayed({
            view.requestFocus()
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, delayMs)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
