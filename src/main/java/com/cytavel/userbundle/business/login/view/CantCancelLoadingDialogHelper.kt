/*
 * Creates a loading dialog that the user cannot dismiss, and shows or hides it only while the
 * context is a BaseActivity that is neither finishing nor destroyed. Any exception during show or
 * hide is swallowed, so a failure leaves the dialog as it was.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import kotlin.jvm.JvmStatic

object CantCancelLoadingDialogHelper {

    private fun checkActivityClose(mActivity: Activity): Boolean {
        return mActivity.isDestroyed || mActivity.isFinishing
    }

    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog {
        val mLoading = HMUILoadingDialog.Builder(context).create()
        // Both flags are needed: setCancelable(false) blocks the back key, and
        // setCanceledOnTouchOutside(false) blocks taps outside the dialog.
        mLoading.setCanceledOnTouchOutside(false)
        mLoading.setCancelable(false)
        return mLoading
    }


    @JvmStatic
    fun hideLoading(context: Context?, dialog: HMUILoadingDialog) {
        try {
            // A null context, or one that is not a BaseActivity, makes the call do nothing.
            val mActivity = context as? BaseActivity ?: return
            if (checkActivityClose(mActivity)) {
                return
            }
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (ex: Exception) {
            // ignore
        }

    }


    @JvmStatic
    fun showLoading(context: Context?, dialog: HMUILoadingDialog, text: String = "") {
        try {
            val mActivity = context as? BaseActivity ?: return
            if (checkActivityClose(mActivity)) {
                return
            }
            // Calling while the dialog is already showing does nothing, so its text is not
            // updated.
            if (!dialog.isShowing) {
                val textView = dialog.findViewById<TextView>(com.cytavel.userbundle.R.id.tv_progress_msg)
                textView.text = text
                // An empty text, the default, hides the message view.
                textView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                dialog.show()
            }
        } catch (ex: Exception) {
            // ignore
        }

    }

}
