/*
 * A horizontal loading dialog whose Builder inflates a fixed layout, fills in the tip text, and
 * applies translucency and a window animation. The Builder returns the dialog without showing it.
 */
package com.cytavel.allpay.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.R

/**
 * 横向加载提示框
 */
class PayHorizontalLoadingDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    /**
     * The Builder uses this constructor, which applies the blur dialog theme.
     */
    constructor(context: Context) : this(context, R.style.Pay_BlurDialogTheme)

    /**
     * 构造器
     */
    class Builder(val context: Context) {
        var tipWord: String = "加载中"
        var cancelable = true

        fun withTipWord(tipWord: String): PayHorizontalLoadingDialog.Builder {
            this.tipWord = tipWord
            return this
        }

        fun withCancelable(cancelable: Boolean): PayHorizontalLoadingDialog.Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): PayHorizontalLoadingDialog {
            val dialog = PayHorizontalLoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(R.layout.pay_horizontal_loading_dialog)

            val tip = dialog.findViewById<TextView>(R.id.pay_loading_tip_word)
            tip.text = tipWord
            // An empty tip word hides the text view entirely instead of leaving an empty text row.
            tip.visibility = if (tipWord.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The window attributes are read, given alpha 0.8 so the window is semi-transparent,
            // and written back. Changes to the attributes object take effect only when passed back
            // through the setter.
            val lp = dialog.window?.attributes
            if (lp != null) {
                lp.alpha = 0.8f
            }
            dialog.window?.attributes = lp
            dialog.window?.setWindowAnimations(R.style.Pay_LoadingDialogAnimation)

            return dialog
        }
    }
}
