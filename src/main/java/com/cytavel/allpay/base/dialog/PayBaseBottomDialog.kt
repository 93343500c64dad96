/*
 * A dialog that pins itself full-width to the bottom of the screen each time it is shown, then
 * notifies an optional show callback.
 */
package com.cytavel.allpay.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.cytavel.allpay.R

/**
 * 底部弹窗基类
 */
class PayBaseBottomDialog : AppCompatDialog {

    /**
     * 显示回调
     */
    var onShowCallback: (() -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, theme: Int = R.style.BaseBottomSheetDialogStyle)
            : super(context, theme)

    constructor(context: Context,
                cancelable: Boolean,
                cancelListener: DialogInterface.OnCancelListener)
            : super(context, cancelable, cancelListener)

    override fun show() {
        // The window is laid out again on every show, before super.show(), with no padding, full
        // width, content height and bottom gravity.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }

        super.show()

        // This runs only after super.show() returns normally, so the callback fires once per
        // successful show.
        onShowCallback?.invoke()
    }
}
