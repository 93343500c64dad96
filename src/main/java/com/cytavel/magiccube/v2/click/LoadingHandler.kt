/*
 * Shows loading spinners, toasts and button dialogs for clicks while holding its context only
 * weakly. Every public show call first resolves activeContext and does nothing when the context
 * was collected or the activity is finishing or destroyed. Only the loading dialog is kept in a
 * field, so dismiss closes that one and not dialogs built by showDialog.
 */
package com.cytavel.magiccube.v2.click

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import com.cytavel.magiccube.v2.click.dialog.DialogDesc
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import java.lang.ref.WeakReference

class LoadingHandler(context:Context): LoadingCallback {

    /**
     * Weak, so this handler never keeps an activity alive; after collection all show calls become
     * no-ops.
     */
    private val contextRef = WeakReference(context)
    private val context get() = contextRef.get()

    // Context that is still usable, or null once the activity is finishing or destroyed
    private val activeContext: Context?
        get() {
            val ctx = context ?: return null
            if (ctx is Activity) {
                if (ctx.isFinishing) return null
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx.isDestroyed) return null
            }
            return ctx
        }

    private var dialog:Dialog? = null

    override fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    override fun showDialog(desc: DialogDesc) {
        val ctx = activeContext ?: return
        // An explicit orientation wins; otherwise the button count decides, e.g. null or two
        // buttons give a row layout and three give a column.
        when {
            (desc.btnOrientation == "column") -> showColumnDialog(ctx, desc)
            (desc.btnOrientation == "row") -> showRowDialog(ctx, desc)
            (desc.buttons?.size ?: 0) <= 2 -> showRowDialog(ctx, desc)
            else -> showColumnDialog(ctx, desc)
        }
    }

    override fun showLoading(s: String?) {
        val ctx = activeContext ?: return
        // Reuses one loading dialog: a later call re-shows a hidden one instead of stacking a
        // second, until dismiss clears the field.
        if(dialog == null) {
            val builder = HMUILoadingDialog.Builder(ctx)
            // Null text falls back to a built-in default tip word.
            builder.setTipWord(s ?: "正在加载...")
            val dialog = builder.create()
            // A user cancel only hides the dialog; it stays in the field and the next call shows
            // it again.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.show()
            this.dialog = dialog
        } else {
            dialog?.let {
                if(!it.isShowing) it.show()
            }
        }
    }

    override fun showToast(s: String?) {
        // Null, empty or whitespace-only text shows nothing.
        if (s.isNullOrBlank()) return
        val ctx = activeContext ?: return
        // Any exception from the toast call is caught and dropped.
        kotlin.runCatching { HMUIToast.toast(ctx, s) }
    }

    private fun showColumnDialog(ctx: Context, desc: DialogDesc) {
        HMUIDialogHelper.BuilderX01(ctx)
            .setMessage(desc.title)
            .setCanceledOnTouchOutside(desc.contentGravityCenter ?: true)
            .setTitle(desc.content)
            .setCancelable(desc.showClose ?: false)
            .also { builder ->
                desc.buttons?.forEachIndexed { index, btn ->
                    builder.setButton(IDialogContentProvider.DialogConfig().apply {
                        // Type "stroke" maps to button type 1; any other value, including empty,
                        // maps to 0.
                        buttonType = if (btn.type == "stroke") 1 else 0
                        title = btn.text
                        setShowCloseButton(true)
                        setCloseListener {
                            // The listener gets the button's position in desc.buttons, then the
                            // dialog is dismissed whether or not a listener is set.
                            desc.listener?.onButtonClick(index, btn)
                            HMUIDialogHelper.lookup.dismissDialog(it)
                        }
                    })
                }
            }
            .build()
            .show()
    }

    private fun showRowDialog(ctx: Context, desc: DialogDesc) {
        HMUIDialogHelper.Builder01(ctx)
            .setMessage(desc.title)
            .setTitle(desc.content)
            .setCanceledOnTouchOutside(desc.contentGravityCenter ?: true)
            .setCancelable(desc.showClose ?: false)
            .also { builder ->
                desc.buttons?.forEachIndexed { index, btn ->
                    builder.setButton(IDialogContentProvider.DialogConfig().apply {
                        buttonType = if (btn.type == "stroke") 1 else 0
                        title = btn.text
                        setShowCloseButton(true)
                        setCloseListener {
                            desc.listener?.onButtonClick(index, btn)
                            HMUIDialogHelper.lookup.dismissDialog(it)
                        }
                    })
                }
            }
            .build()
            .show()

    }
}
