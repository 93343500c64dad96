package com.cytavel.ui.util

import android.widget.Toast

/**
 * Readies a toast before it is shown: the toast always shows on the main looper of the app, so
 * nothing is needed beyond keeping the given toast; the hook stays for callers that set one up.
 */
object ToastHelper {
    @JvmStatic
    fun prepare(toast: Toast) {
        toast.view?.isClickable = false
    }
}
