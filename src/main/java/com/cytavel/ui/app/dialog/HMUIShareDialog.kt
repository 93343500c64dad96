/*
 * Builds a bottom-anchored dialog that lists share targets above a cancel button. The Builder
 * holds two optional listeners and the cancelable flag, and create inflates the layout, wires the
 * listeners and hands the list to the share view. The dialog is stored as a tag on the share view,
 * so a share listener, which receives only that view, can reach the dialog through fromView or
 * dismissFromView.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIShareView

class HMUIShareDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    constructor(context: Context) : this(context, R.style.HMUIDialog)

    class Builder(
            private val context: Context
    ) {

        private var shareListener: ShareItemClickListener? = null

        private var clickListener: ClickListener? = null

        private var cancelable = true

        // The set methods return nothing, for property-style callers. The with methods below make
        // the same assignment but return the builder for chaining.
        fun setShareListener(shareListener: ShareItemClickListener?) {
            this.shareListener = shareListener
        }

        fun setClickListener(clickListener: ClickListener?) {
            this.clickListener = clickListener
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun withShareListener(shareListener: ShareItemClickListener?): Builder {
            this.shareListener = shareListener
            return this
        }

        fun withClickListener(clickListener: ClickListener?): Builder {
            this.clickListener = clickListener
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun create(
                list: MutableList<ShareType>
        ): HMUIShareDialog {
            val dialog = HMUIShareDialog(context)
            dialog.setCancelable(cancelable)
            val contentView = LayoutInflater.from(context).inflate(R.layout.hmui_dialog_share, null)
            val shareView = contentView.findViewById<HMUIShareView>(R.id.shareView)
            // fromView and dismissFromView read this tag back. The share listener gets this same
            // view as its first argument.
            shareView.setTag(R.id.tag_hmui_dialog, dialog)
            shareView.setOnShareItemViewClickListener(object : HMUIShareView.OnShareViewItemClickListener {
                override fun onClick(shareType: ShareType) {
                    // Choosing a share item does not dismiss the dialog. The listener decides, for
                    // example by calling dismissFromView(view).
                    shareListener?.onClick(shareView, shareType)
                }
            })
            shareView.setData(list)

            contentView.findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
                // The cancel listener runs first. The dialog then closes only if it is still
                // showing, so a listener that already dismissed it does not cause a second
                // dismiss.
                clickListener?.onClick()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            dialog.setContentView(contentView)
            return dialog
        }

        fun getContext(): Context {
            return context
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun getShareListener(): ShareItemClickListener? {
            return shareListener
        }

        fun getClickListener(): ClickListener? {
            return clickListener
        }
    }

    interface ShareItemClickListener {
        fun onClick(view: View, shareType: ShareType)
    }

    interface ClickListener {
        fun onClick()
    }

    override fun show() {
        // These window settings are applied before super.show so that the dialog first appears
        // edge to edge at full width, pinned to the bottom.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        super.show()
    }

    companion object {

        @JvmStatic
        fun fromView(view: View): HMUIShareDialog {
            return view.getTag(R.id.tag_hmui_dialog) as HMUIShareDialog
        }

        @JvmStatic
        fun dismissFromView(view: View) {
            (view.getTag(R.id.tag_hmui_dialog) as HMUIShareDialog).dismiss()
        }
    }
}
