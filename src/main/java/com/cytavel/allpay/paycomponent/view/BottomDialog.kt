/*
 * A dialog that, on each show, stretches its window to full width, sizes its height to the
 * content, pins it to the bottom of the screen and then calls an optional callback.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.cytavel.allpay.R

class BottomDialog : AppCompatDialog {
    var onShowListener: (() -> Unit)? = null
    /**
     * The one-argument constructor applies the TheBottomDialogTransparent style.
     */
    constructor(context: Context) : this(context, R.style.TheBottomDialogTransparent)
    constructor(context: Context, theme: Int) :super(context, theme)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener)

    override fun show() {
        window?.apply {
            // Removing the decor view's padding lets the content span the whole width.
            decorView.setPadding(0, 0, 0, 0)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        super.show()
        // The callback runs after super.show(), once per show call.
        onShowListener?.invoke()
    }
}
