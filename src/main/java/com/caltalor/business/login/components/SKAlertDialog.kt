/*
 * A DialogFragment that shows a bottom-style alert, with a title, content text with optional
 * highlighted link text, a checkbox and two buttons, each set through chained setters before show.
 * onCreateDialog wraps the view from buildContentView in an AlertDialog. That view reads the
 * fields as they stand at that moment, so setter calls made after creation do not change what is
 * on screen. Confirm and cancel clicks call their listeners and then dismiss. A checkbox click
 * only dismisses, and a click on the content opens the highlight URL through UrlRouter.
 */
package com.caltalor.business.login.components

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alipay.mobile.nebulaappproxy.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.caltalor.business.login.util.UrlEnvHelper

class SKAlertDialog(private val mContext: Context? = null) : DialogFragment() {
    fun getHostContext() = mContext

    private var title: String? = null
    private var content: String? = null

    private var highlight: String? = null
    private var highlightUrl: String? = null
    private var checkboxVisible: Boolean? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var confirmListener: DismissListener? = null
    private var cancelListener: CancelListener? = null

    companion object {
        fun create(context: Context?): SKAlertDialog {
            return SKAlertDialog(context)
        }
    }

    interface DismissListener {
        fun onConfirm()
    }

    interface CancelListener {
        fun onCancel()
    }

    fun setCheckboxVisible(visible: Boolean?): SKAlertDialog {
        this.checkboxVisible = visible
        return this
    }

    fun setTitle(title: String): SKAlertDialog {
        this.title = title
        return this
    }

    fun setCancelAction(text: String?, listener: CancelListener? = null): SKAlertDialog {
        this.cancelText = text
        this.cancelListener = listener
        return this
    }

    fun setConfirmAction(text: String?, listener: DismissListener? = null): SKAlertDialog {
        this.confirmText = text
        this.confirmListener = listener
        return this
    }

    fun setHighlight(highlight: String?, highlightUrl: String?): SKAlertDialog {
        this.highlight = highlight
        this.highlightUrl = highlightUrl
        return this
    }

    fun setContent(content: String?): SKAlertDialog {
        this.content = content
        return this
    }

    /**
     * Returns the start and the exclusive end of the first match. For example, findRange("read
     * terms", "terms") gives [5, 10]. With no match the start is -1 and the end is
     * targetString.length - 1.
     */
    fun findRange(mainString: String, targetString: String): IntArray {
        val index = mainString.indexOf(targetString)
        return intArrayOf(index, index + targetString.length)
    }

    /**
     * If mContext is null, the !! throws and the catch prints the error. The plain dialog from
     * super.onCreateDialog is then returned, without the custom view or transparent background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: Dialog = super.onCreateDialog(savedInstanceState)
        try {
            val builder = AlertDialog.Builder(mContext!!)
            builder.setView(buildContentView())
            builder.setOnCancelListener(DialogInterface.OnCancelListener {
                cancelListener?.onCancel()
            })
            builder.create()
            dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    private fun buildContentView(): View {
        val contentView =
            layoutInflater.inflate(R.layout.alert_bottom_dialog, null)
        val checkbox = contentView.findViewById<View>(R.id.alert_dialog_checkbox)
        val titleView = contentView.findViewById<TextView>(R.id.alert_dialog_title)
        val contentView2 = contentView.findViewById<TextView>(R.id.alert_dialog_content)
        val cancelButton = contentView.findViewById<TextView>(R.id.alert_dialog_cancel_btn)
        val confirmButton = contentView.findViewById<TextView>(R.id.alert_dialog_confirm_btn)
        // A null content becomes an empty string, so the span and the range search always work on
        // a real string.
        var contentString = content ?: ""

        var coloring = SpannableString(contentString)
        if (highlight != null) {
            val range = findRange(contentString, highlight!!)
            coloring = SpannableString(contentString)
            // a highlight missing from the content is left unstyled
            if (range.first() >= 0) {
                coloring.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0088FF")),
                    range.first(),
                    range.last(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // Only an explicit true shows the checkbox; null or false makes it INVISIBLE, so it still
        // keeps its space in the layout.
        checkbox.visibility = if (checkboxVisible == true) View.VISIBLE else View.INVISIBLE
        checkbox.setOnClickListener {
            onDismissClick(it)
        }

        titleView?.text = title ?: ""
        contentView2?.text = coloring
        // A null or empty content hides the text view entirely (GONE).
        contentView2?.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        // The cancel button is shown only when a cancel listener was given, whatever cancelText
        // holds. A null cancelText gives an empty label.
        cancelButton?.visibility = if (cancelListener == null) View.GONE else View.VISIBLE
        cancelButton?.text = cancelText ?: ""
        val linkUrl = highlightUrl
        // The click handler is set on the whole content view, not just the highlighted span, and
        // only when a URL was given.
        if (linkUrl != null) {
            contentView2.setOnClickListener {
                onLinkClick(linkUrl, it)
            }
        }
        cancelButton?.setOnClickListener {
            onCancelClick(it)
        }
        val confirmButtonText = confirmText
        // With no confirmText, the button keeps the label it has in the layout.
        if (confirmButtonText != null && confirmButton != null) {
            confirmButton.text = confirmButtonText
        }
        confirmButton?.setOnClickListener {
            onConfirmClick(it)
        }

        return contentView
    }

    /**
     * Nothing is added if this instance is already visible or added, or if the manager already
     * holds a fragment under the same tag. commitAllowingStateLoss lets the add go through even
     * after the host has saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isVisible && !isAdded) {
            val ft = manager.beginTransaction()

            if (manager.findFragmentByTag(tag) != null) {
                return
            }
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }


    private fun onConfirmClick(view: View) {
        confirmListener?.onConfirm()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        cancelListener?.onCancel()
        dismiss()
    }

    /**
     * This runs on back press or outside touch. dismiss() does not trigger it, so the cancel
     * button reaches the listener only once, through onCancelClick.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel()
    }

    /**
     * The URL first passes through UrlEnvHelper.replaceFatEnv, and routing uses the fragment's own
     * context, not mContext.
     */
    private fun onLinkClick(highlightUrl: String, it: View) {
        UrlRouter.from(context).url(UrlEnvHelper.replaceFatEnv(highlightUrl)).build().start()
    }

    private fun onDismissClick(it: View) {
        this@SKAlertDialog.dismiss()
    }

}
