/*
 * Extensions that build and show a two-button confirm dialog through HMUIDialogHelper, plus a
 * bottom tip dialog for upload completion. The Activity and DialogFragment entry points forward to
 * private Context versions. The Context showDialog calls createDialog and then shows the result.
 * createDialog adds both buttons, creates the dialog and then restyles the title and buttons,
 * which it finds by view tag, so those tags must exist in the view that the builder produces.
 */
package com.cytavel.middle.securitycenter.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.dialog.SCBottomTipDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 常用Dialog使用工具类
 */

fun Activity.showDialog(title: String?, message: String?, leftBtnText: String, rightBtnText: String,
                        isCanceledOnTouchOutside: Boolean = true, listener: View.OnClickListener?, rightListener: View.OnClickListener?): android.app.Dialog {
    // The cast selects the private Context overload; without it, the call would resolve to this
    // Activity extension again and recurse.
    return (this as Context).showDialog(title, message, leftBtnText, rightBtnText, isCanceledOnTouchOutside, listener, rightListener)
}


private fun Context.showDialog(title: String?, message: String?, btn_left: String, btn_right: String,
                               isCanceledOnTouchOutside: Boolean = true, listener: View.OnClickListener?, rightListener: View.OnClickListener?): android.app.Dialog {
    val dialog = createDialog(title, message, btn_left, btn_right, isCanceledOnTouchOutside, listener, rightListener)
    // This path shows the dialog, while createDialog only returns it unshown.
    dialog.show()
    return dialog
}


fun Context.showBottomUploadComplete(title: String?, content: String?) {
    // Only an AppCompatActivity supplies a supportFragmentManager, so for any other Context
    // nothing is shown.
    val activity = this as? AppCompatActivity
    val fragmentManager: FragmentManager? = activity?.supportFragmentManager

    fragmentManager?.let {
        val builder = SCBottomTipDialog.Builder()
        // A null title or content falls back to the upload-complete string resources.
        builder.setTitle(title ?: getString(R.string.upload_complete))
        builder.setContent(content ?: getString(R.string.upload_complete_scene_tips))
        //左按钮
        builder.setLeftButton(getString(R.string.got_it)) { }
        val dialog = builder.build()
        // The newly built dialog is shown on the activity's fragment manager unless
        // isDialogShowing reports it as already showing.
        if (!dialog.isDialogShowing()) dialog.showDialog(it)
    }
}

fun DialogFragment.showDialog(title: String?,
                              message: String?,
                              leftBtnText: String,
                              rightBtnText: String,
                              isCanceledOnTouchOutside: Boolean = true,
                              listener: View.OnClickListener?,
                              rightListener: View.OnClickListener?) {
    // When the fragment has no context, the call is skipped and no dialog appears, and unlike the
    // Activity version nothing is returned.
    context?.showDialog(title, message, leftBtnText, rightBtnText, isCanceledOnTouchOutside, listener, rightListener)
}

fun Activity.createDialog(
    title: String?,
    message: String?,
    leftBtnText: String,
    rightBtnText: String,
    isCanceledOnTouchOutside: Boolean = true,
    listener: View.OnClickListener?,
    rightListener: View.OnClickListener?
): android.app.Dialog {
    // The cast here serves the same purpose as in showDialog: it routes the call to the private
    // Context version and avoids recursion.
    return (this as Context).createDialog(title, message, leftBtnText, rightBtnText, isCanceledOnTouchOutside, listener, rightListener)
}

private fun Context.createDialog(title: String?,
                                 message: String?,
                                 btn_left: String,
                                 btn_right: String,
                                 isCanceledOnTouchOutside: Boolean = true,
                                 listener: View.OnClickListener?,
                                 rightListener: View.OnClickListener?): android.app.Dialog {
    val builder = HMUIDialogHelper.Builder01(this)
    // A null title or message is passed to the builder as an empty string.
    builder.setTitle(title ?: "")
    builder.setMessage(message ?: "")

    val btnLeft = IDialogContentProvider.ButtonParams()
    btnLeft.setText(btn_left)
    btnLeft.setId(0)
    // Each button first dismisses the dialog that owns the clicked view and only then calls the
    // caller's listener, which may be null, so callers never have to dismiss the dialog
    // themselves.
    btnLeft.setClickListener(View.OnClickListener {
        HMUIDialogHelper.dismissDialog(it)
        listener?.onClick(it)
    })
    builder.addButton(btnLeft)

    val btnRight = IDialogContentProvider.ButtonParams()
    btnRight.setText(btn_right)
    btnRight.setId(0)
    btnRight.setClickListener(View.OnClickListener {
        HMUIDialogHelper.dismissDialog(it)
        rightListener?.onClick(it)
    })
    builder.addButton(btnRight)

    // The styling below has to run after create, because the title and button views are looked up
    // in the created dialog.
    val dialog = builder.create()

    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    //title
    val title = dialog.findViewByTag<TextView>("tag_title_text_view")!!
    // These are non-null assertions. If the dialog has no view with the looked-up tag, they throw.
    title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

    //buttons
    val btn1 = dialog.findViewByTag<Button>("tag_button_1")!!
    // tag_button_1 gets gray text and the cancel background, and tag_button_2 gets the ok
    // background but keeps its default text color. Both buttons use normal weight, while the title
    // is bold.
    btn1.setTextColor(ContextCompat.getColor(this, R.color.gray4))
    btn1.setBackgroundResource(R.drawable.confirm_dialog_cancel_bg_shape)
    btn1.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    val btn2 = dialog.findViewByTag<Button>("tag_button_2")!!
    btn2.setBackgroundResource(R.drawable.confirm_dialog_ok_bg_shape)
    btn2.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    return dialog
}
