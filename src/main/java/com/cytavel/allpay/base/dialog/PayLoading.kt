/*
 * Manages two loading dialogs, a library HMUILoadingDialog and the horizontal one, each kept in
 * its own field so the matching close method can dismiss it. Each show call builds a fresh dialog
 * and replaces the field. The dialog is displayed only when the context is a live Activity. All
 * show and dismiss calls swallow exceptions.
 */
package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * Loading提示框
 */
class PayLoading(val context: Context) {
    private var hmuiDialog: HMUILoadingDialog? = null
    private var horizontalDialog: PayHorizontalLoadingDialog? = null

    /**
     * Exceptions are printed and dropped, so a failing show or dismiss never reaches the caller.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showHorizontalLoading(text: String, cancelable: Boolean = true) {
        horizontalDialog = PayHorizontalLoadingDialog.Builder(context)
            .apply { tipWord = text }
            .build()
        horizontalDialog?.setCanceledOnTouchOutside(false)
        horizontalDialog?.setCancelable(cancelable)
        // If the context is not an Activity, or is finishing or destroyed, display is skipped. The
        // newly built dialog still replaces the field, so close finds it not showing and does
        // nothing.
        if (context is Activity && !(context.isFinishing || context.isDestroyed)) {
            runSafely {
                horizontalDialog?.show()
            }
        }
    }

    fun showLoading(cancelable: Boolean = true) {
        hmuiDialog =
            HMUILoadingDialog.Builder(context).withTipWord("加载中").create()
        hmuiDialog?.setCanceledOnTouchOutside(false)
        hmuiDialog?.setCancelable(cancelable)
        if (context is Activity && !(context.isFinishing || context.isDestroyed)) {
            runSafely {
                hmuiDialog?.show()
            }
        }
    }

    fun closeLoading() {
        if (hmuiDialog?.isShowing == true) {
            runSafely {
                hmuiDialog?.dismiss()
            }
        }
    }

    fun closeHorizontalLoading() {
        if (horizontalDialog?.isShowing == true) {
            runSafely {
                horizontalDialog?.dismiss()
            }
        }
    }
}
