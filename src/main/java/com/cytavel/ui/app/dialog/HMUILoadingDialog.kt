/*
 * Builds a loading dialog that shows a progress layout with an optional tip text under it. Callers
 * set values on the nested Builder, and create applies them and returns the dialog without showing
 * it.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cytavel.ui.R

class HMUILoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    constructor(context: Context) : this(context, R.style.HMUIDialog_NoAnim)

    class Builder(val context: Context) {

        // Default tip text. Passing an empty string to withTipWord hides the message view
        // entirely.
        var tipWord = "加载中"

        var cancelable = true

        fun withTipWord(tipWord: String): Builder {
            this.tipWord = tipWord
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun create(): HMUILoadingDialog {
            val dialog = HMUILoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(R.layout.hm_ui_dialog_loading)

            val progressTV = dialog.findViewById<TextView>(R.id.tv_progress_msg)
            progressTV.text = tipWord
            // An empty tip collapses the text view with GONE, so it takes no space. Any other
            // string stays visible, even one made only of spaces.
            progressTV.visibility = if (tipWord.isEmpty()) View.GONE else View.VISIBLE
            val lp: WindowManager.LayoutParams? = dialog.window?.attributes
            dialog.window?.attributes = lp
            dialog.window?.setWindowAnimations(R.style.HMUIDialog_Animation_Loading)
            return dialog
        }
    }
}
