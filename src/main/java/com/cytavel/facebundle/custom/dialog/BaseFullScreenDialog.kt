/*
 * Base dialog fragment that fills the screen without a title and cannot be closed by back, an
 * outside touch or cancel, so subclasses must dismiss it from their own controls.
 */
package com.cytavel.facebundle.custom.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

open class BaseFullScreenDialog : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Must run before super, which sets the dialog's content view; a window feature requested
        // after that throws.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        //设置dialog不可以被取消
        dialog?.setCancelable(false)
        //设置点击dialog外部不会弹回
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(0xFFFFFF))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        //监听dialog的返回按键
        dialog?.setOnKeyListener(BackKeyListener())
    }

    open fun onDialogShown() {
    }

    internal class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // Consumes every back key event, both down and up, so back does nothing, while all
            // other keys pass through unhandled.
            return keyCode == KeyEvent.KEYCODE_BACK  }
    }
}
