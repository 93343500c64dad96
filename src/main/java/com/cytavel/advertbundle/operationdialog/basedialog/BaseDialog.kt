package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.cytavel.advertbundle.R

/**
 * Base of the operation dialogs: the subclass makes the content view (initViews), fills it
 * (initParams) and sizes the window (setupDialogConfig); the dialog sits at [gravity] and tells
 * the subclass's DialogChangedListener when it shows and when it is dismissed.
 */
abstract class BaseDialog @JvmOverloads constructor(
    private val gravity: Int,
    cancelable: Boolean,
    context: Context,
    themeResId: Int = R.style.dal_full_screen_dialog_scanner
) : Dialog(context, themeResId) {

    var rootView: View? = null
        private set

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        setOnShowListener { getDialogChangedListener()?.onShow() }
        setOnDismissListener { getDialogChangedListener()?.onDismiss() }
    }

    abstract fun initViews(): View?

    abstract fun initParams()

    open fun getDialogChangedListener(): DialogChangedListener? = null

    open fun setupDialogConfig(dialog: Dialog?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = initViews()
        rootView?.let { setContentView(it) }
        window?.setGravity(gravity)
        initParams()
        setupDialogConfig(this)
    }
}
