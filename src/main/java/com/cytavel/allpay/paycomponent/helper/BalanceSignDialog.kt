/*
 * Shows a two-button dialog asking the user to sign, with a body built from JSON-described styled
 * text. showSignDialog sets up the builder, both buttons and the body. Only the confirm button
 * calls requestSign, which passes the caller's lambdas to AllPayLauncher.signWithAction wrapped in
 * BalanceSignCallback. Both buttons first dismiss the dialog and then report their own title
 * through onGoSignClick. The Activity in context supplies the strings, the dialog and the sign
 * request.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.R
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.SpannableString.SpannableStringHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * <pre>
 * open class: 免密签约弹窗弹窗
 * </pre>
 */
class BalanceSignDialog constructor(context: Activity) {
    /**
     * Every method reads this anew, so reassigning it changes the Activity used by later calls.
     */
    var context: Activity = context

    /**
     * The text is a JSON list of segments, each appended with an optional color and bold. A parse
     * error ends the loop early; a color that Color.parseColor rejects leaves that segment
     * uncolored. The builder is still created and returned.
     */
    private fun buildContentText(text: String): SpannableStringBuilder {
        // Starts empty, so unparsable or all-blank input yields an empty text.
        val builder = SpannableStringHelper.getBuilder("")

        try {
            val models = JsonUtils2.parseList(text, BalanceSignContentTextModel::class.java)

            if (!models.isNullOrEmpty()) {
                for (model in models) {
                    if (model.text.isNullOrBlank()) {
                        continue
                    }
                    builder.append(model.text)
                    if (!model.color.isNullOrBlank()) {
                        try {
                            builder.setForegroundColor(Color.parseColor(model.color))
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                    if (model.bold) {
                        builder.setBold()
                    }
                }
            }

        } catch (e: Exception) {
        }
        return builder.create()
    }


    fun showSignDialog(actionOrigin: String, contentText: String, mainTitle: String?,
                              onSuccess: () -> Unit, onFailed: (errorCode: Int, errorDesc: String) -> Unit,
                              onGoSignClick: (btnTitle: String) -> Unit) {
        // A null or empty mainTitle falls back to the same string that is set as the title, so
        // that string then appears twice.
        val dialogTitle = if (mainTitle.isNullOrEmpty()) context.getString(R.string.all_pay_balance_sign_title) else mainTitle
        val normalBuilder = HMUIDialogHelper.Builder02(context)
        normalBuilder.setMessage(dialogTitle)
        normalBuilder.setTitle(context.getString(R.string.all_pay_balance_sign_title))
        // Outside taps do not close the dialog, so it closes only through the two buttons.
        normalBuilder.setCanceledOnTouchOutside(false)

        val cancelBtn = IDialogContentProvider.DialogConfig().apply {
            title = context.getString(R.string.all_pay_cancel)
            buttonType = 1
            // Cancel sends no sign request, so neither onSuccess nor onFailed is called on this
            // path.
            closeListener = View.OnClickListener {
                HMUIDialogHelper.dismissDialog(it)
                onGoSignClick(title.toString())
            }
        }
        normalBuilder.setButton(cancelBtn)

        val confirmBtn = IDialogContentProvider.DialogConfig().apply {
            title = context.getString(R.string.all_pay_go_to_sign)
            buttonType = 0
            // The sign request is started before onGoSignClick runs; its result comes back through
            // BalanceSignCallback.
            closeListener = View.OnClickListener {
                HMUIDialogHelper.dismissDialog(it)
                // 请求签约
                requestSign(actionOrigin, onSuccess, onFailed)
                onGoSignClick(title.toString())
            }
        }
        normalBuilder.setButton(confirmBtn)


        // After building, the body text view is looked up by its tag; if no view carries that tag,
        // the cast throws.
        val dialog = normalBuilder.build()

        (dialog.findViewByTag<TextView>("tag_content_text_view") as TextView) // 通过tag指定
                .text = buildContentText(contentText)

        dialog.show()

    }

    private fun requestSign(actionOrigin: String, onSuccess: () -> Unit, onFailed: (errorCode: Int, errorDesc: String) -> Unit) {
        AllPayLauncher.signWithAction(context, actionOrigin, BalanceSignCallback(onSuccess, onFailed))
    }

    /**
     * Adapts SignCallback to the two lambdas, forwarding code and msg unchanged.
     */
    class BalanceSignCallback(private val onSuccessCallback: () -> Unit,
                              private val onFailCallback: (errorCode: Int, errorDesc: String) -> Unit) :
            SignCallback {

        override fun onSuccess() {
            onSuccessCallback()
        }

        override fun onFail(code: Int, msg: String) {
            onFailCallback(code, msg)
        }
    }
}
