/*
 * Builds SC-styled two-button confirmation dialogs from an Activity or DialogFragment. Every entry
 * point leads to buildDialog, which fills HMUIDialogHelper.Builder01, builds the Dialog, then
 * restyles the title and buttons it finds by tag. realShowDialog only adds show(), so
 * buildConfirmDialog returns an unshown dialog while both showPermissionConfirmDialog variants
 * display it. Each button closes the dialog before calling the caller's listener.
 */
package com.cytavel.security.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cytavel.security.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * SC 弹框确认框
 */
fun Activity.buildConfirmDialog(
    title:String?,
    content:String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    // Returns the dialog without showing it, so the caller must call show().
    return buildDialog(this,title, content, leftBtnText, rightBtnText,  cancelable,leftBtnClickListener, rightBtnClickListener)
}

/**
 * SC 弹框确认框
 */
private fun buildDialog(context:Context,
    title:String?,
    content:String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val builder = HMUIDialogHelper.Builder01(context)
    // A null content or title becomes an empty string.
    builder.setMessage(content ?: "")
    builder.setTitle(title ?: "")
    val engineButtonConfig1 =
        IDialogContentProvider.DialogConfig()
    engineButtonConfig1.title = leftBtnText
    engineButtonConfig1.buttonType = 0
    // Dismisses through HMUIDialogHelper.lookup with the clicked view, then calls the optional
    // listener. With a null listener the click only closes the dialog.
    engineButtonConfig1.closeListener = View.OnClickListener {
        HMUIDialogHelper.lookup.dismissDialog(it)
        negativeListener?.onClick(it)
    }
    builder.setButton(engineButtonConfig1)
    val engineButtonConfig2 =
        IDialogContentProvider.DialogConfig()
    engineButtonConfig2.title = rightBtnText
    engineButtonConfig2.buttonType = 0
    engineButtonConfig2.closeListener = View.OnClickListener {
        //此处的it指代View
        HMUIDialogHelper.lookup.dismissDialog(it)
        positiveListener?.onClick(it)
    }
    builder.setButton(engineButtonConfig2)
    val dialog=builder.build()
    // cancelable controls only dismissal by touching outside. This code sets nothing for the back
    // key.
    dialog.setCanceledOnTouchOutside(cancelable)
    // Each !! lookup throws NullPointerException if the built dialog has no view with that tag.
    val tvTitle = dialog.findViewByTag<TextView>("tag_title_text_view")!!
    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    // The view tagged tag_button_1 gets the description text colour and the f1f2f5 selector.
    // tag_button_2 keeps its text colour and gets the ffc800 selector.
    val mLeftBtn = dialog.findViewByTag<Button>("tag_button_1")!!
    mLeftBtn.setTextColor(ContextCompat.getColor(context, R.color.app_color_description))
    mLeftBtn.setBackgroundResource(R.drawable.widget_account_info_color_f1f2f5_selector)
    mLeftBtn.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    val mRightBtn = dialog.findViewByTag<Button>("tag_button_2")!!
    mRightBtn.setBackgroundResource(R.drawable.widget_account_info_color_ffc800_selector)
    mRightBtn.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    return dialog
}

/**
 * SC 弹框确认框
 */
fun Activity.showPermissionConfirmDialog(
    title:String?,
    content:String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    // Builds and shows the dialog at once, returning it so the caller can dismiss it later.
    return realShowDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    )
}

/**
 * SC 弹框确认框
 */
fun DialogFragment.showPermissionConfirmDialog(
    title:String?,
    content:String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
) {
    // A detached DialogFragment has a null context, so nothing is built or shown. Unlike the
    // Activity variant, no Dialog is returned.
    if (this.context == null) return
    realShowDialog(
        this.context!!,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        negativeListener,
        positiveListener
    )
}

private fun realShowDialog(
    context:Context,
    title:String?,
    content:String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
):Dialog{
    // also() shows the built dialog and still returns it.
    return buildDialog(context,title,content,leftBtnText,rightBtnText,cancelable,negativeListener,positiveListener).also {
        it.show()
    }
}
