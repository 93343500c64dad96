/*
 * Shows an alert as a DialogFragment with a title, content with optional highlighted link text, a
 * close icon, and cancel and confirm buttons, all configured through chained setters before show.
 * The setters only store values; buildView reads them when onCreateDialog runs, so changes made
 * after the dialog is created are not displayed. The Context passed to the constructor is kept and
 * used to build the AlertDialog. The confirm and cancel listeners run before the dialog dismisses
 * itself. show adds the fragment only when it is not already added and no fragment with the same
 * tag exists.
 */
package com.hello.skrecharge.business.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.util.UrlRouter

class SKAlertDialog(context: Context? = null) : DialogFragment() {

    private var closeVisible: Boolean? = null
    private var title: String? = null
    private var content: String? = null
    private var highlightText: String? = null
    private var highlightUrl: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var confirmListener: ConfirmListener? = null
    private var cancelListener: CancelListener? = null

    /**
     * Set only at construction; an instance created through the no-argument constructor holds null
     * here, and onCreateDialog then returns the default dialog.
     */
    private val dialogContext: Context? = context

    fun getHostContext(): Context? {
        return this.dialogContext
    }

    companion object Factory {
        fun create(context: Context?): SKAlertDialog {
            return SKAlertDialog(context)
        }
    }

    fun setCloseVisible(g: Boolean?): SKAlertDialog {
        this.closeVisible = g
        return this
    }

    fun setTitle(title: String): SKAlertDialog {
        this.title = title
        return this
    }

    fun setContent(d: String?): SKAlertDialog {
        this.content = d
        return this
    }

    open fun onViewReady() {}

    fun setCancelButton(i: String?, k: CancelListener? = null): SKAlertDialog {
        cancelText = i
        cancelListener = k
        return this
    }

    fun setConfirmButton(h: String?, j: ConfirmListener? = null): SKAlertDialog {
        confirmText = h
        confirmListener = j
        return this
    }

    fun setHighlight(e: String?, f: String?): SKAlertDialog {
        highlightText = e
        highlightUrl = f
        return this
    }

    /**
     * Returns the start and end-exclusive indices of the first match, so "abc" in "xxabc" gives
     * [2, 5]. A missing target gives a negative start, for example [-1, 2].
     */
    fun indexRange(mainString: String, targetString: String): IntArray {
        val i = mainString.indexOf(targetString)
        return intArrayOf(i, i + targetString.length)
    }

    private fun buildView(): View {
        val root = layoutInflater.inflate(R.layout.layout_se_alert, null)

        val ivClose = root.findViewById<View>(R.id.iv_close)
        val tvTitle = root.findViewById<TextView>(R.id.tv_title)
        val tvContent = root.findViewById<TextView>(R.id.tv_content)
        val tvCancel = root.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = root.findViewById<TextView>(R.id.tv_confirm)

        val styledContent = content ?: ""
        var contentSpan: SpannableString = SpannableString(styledContent)
        if (highlightText != null) {
            val range = indexRange(styledContent, highlightText!!)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FF5526"))
            contentSpan = SpannableString(styledContent)
            // Only the first occurrence is colored; when highlightText does not occur, the content
            // stays plain.
            if (range.first() >= 0) {
                contentSpan.setSpan(colorSpan, range.first(), range.last(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // INVISIBLE rather than GONE keeps the close icon's space in the layout; a null flag
        // counts as hidden.
        ivClose.visibility = if (closeVisible == true) View.VISIBLE else View.INVISIBLE
        ivClose.setOnClickListener { view -> onCloseClick(view) }

        if (tvTitle != null) {
            tvTitle.text = title ?: ""
        }

        if (tvContent != null) {
            tvContent.text = contentSpan
            // Null or empty content hides the text view entirely, even though its text was set
            // above.
            tvContent.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        }

        val highlightUrl = this.highlightUrl
        if (highlightUrl != null) {
            // The local copy lets the lambda capture a non-null String; the whole content view
            // becomes clickable, not just the highlighted range.
            tvContent.setOnClickListener { view -> onHighlightClick(highlightUrl, view) }
        }

        if (tvCancel != null) {
            // The cancel view is shown only when a listener was given, whatever cancelText holds.
            tvCancel.visibility = if (cancelListener == null) View.GONE else View.VISIBLE
        }

        if (tvCancel != null) {
            tvCancel.text = cancelText ?: ""
            tvCancel.setOnClickListener { view -> onCancelClick(view) }
        }

        // Without confirmText, the confirm view keeps whatever text the layout gives it.
        if (confirmText != null && tvConfirm != null) {
            tvConfirm.text = confirmText!!
        }

        if (tvConfirm != null) {
            tvConfirm.setOnClickListener { view -> onConfirmClick(view) }
        }

        return root
    }

    private fun onDialogCancel(di: DialogInterface) {
        val l = cancelListener
        l?.onCancel()
    }

    /**
     * Cancelling the dialog, for example with the back key, also notifies the cancel listener; the
     * cancel button calls it directly in onCancelClick.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDialogCancel(dialog)
    }

    private fun onHighlightClick(url: String, view: View) {
        UrlRouter.with(context).url(url).start()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        cancelListener?.onCancel()
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        confirmListener?.onConfirm()
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This default dialog is returned when building the AlertDialog throws, for example when
        // dialogContext is null.
        var dialog: Dialog =  super.onCreateDialog(savedInstanceState)
        try {
            val builder = AlertDialog.Builder(dialogContext!!)
            builder.setView(buildView())
            builder.setOnCancelListener { di -> onDialogCancel(di) }
            builder.create()
            dialog = builder.create()
            // The transparent window background lets the inflated layout supply the dialog's
            // visible shape.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Prevents adding this same instance a second time.
        if (isVisible || isAdded) return
        val transaction = manager.beginTransaction()
        val searchedFragment = manager.findFragmentByTag(tag)
        // Any fragment already under this tag, even another SKAlertDialog, blocks adding this one.
        // commitAllowingStateLoss lets the add run even after the host's state has been saved.
        if (searchedFragment == null) {
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    interface CancelListener {
        fun onCancel()
    }

}
