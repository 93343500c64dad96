/*
 * Wraps a loaded Dialog as an AdvertDialog and relays ad events to the listeners the caller sets.
 * show installs the Dialog's dismiss listener, which forwards to onClose. The interaction classes
 * call reportResult with ad results and call notifyDismiss when the ad view is cancelled.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.advertbundle.interact.callback.AdvertDialog
import com.cytavel.advertbundle.interact.callback.CancelCheck
import com.cytavel.advertbundle.interact.callback.CloseListener
import com.cytavel.advertbundle.interact.callback.ReceiveOutcome
import com.cytavel.advertbundle.interact.callback.ResultListener

/**
 * 插屏广告弹窗实现类
 */
class DialogAdView constructor(private val dialog: Dialog) : AdvertDialog {

    private var resultListener: ResultListener? = null
    private var dismissListener: CloseListener? = null

    override fun show(context: Context) {
        // The lambda reads dismissListener only when the dialog is dismissed, so a listener set
        // after show is still used.
        dialog.setOnDismissListener { dismissListener?.onClose() }
        dialog.show()
    }

    fun reportResult(adapter: IAdsResponseAdapter) {
        // Exceptions thrown by the result listener are printed and not passed back into the ad
        // view callback that called this.
        try {
            resultListener?.onResult(AdapterSuccessCheck(adapter))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun notifyDismiss(adapter: CancelCheck) {
        dismissListener?.onDismiss(adapter)
    }

    override fun setResultListener(listener: ResultListener) {
        this.resultListener = listener
    }

    override fun setDismissListener(listener: CloseListener) {
        this.dismissListener = listener
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    class AdapterSuccessCheck(private val adapter: IAdsResponseAdapter) : ReceiveOutcome {
        override fun isSuccess(): Boolean {
            return adapter.isSuccess
        }
    }
}
