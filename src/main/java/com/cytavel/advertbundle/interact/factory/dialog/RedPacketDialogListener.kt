/*
 * Adapts an OperationDialog to the AdvertDialog interface given to listeners, and also acts as the
 * click and receive callback of a NewRedPacketDialog. onShow registers it on the underlying dialog
 * when that dialog is a NewRedPacketDialog. Receive events then set the received flag, and
 * onResponse forwards the outcome to the result listener the caller set.
 */
package com.cytavel.advertbundle.interact.factory.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.interact.callback.AdvertDialog
import com.cytavel.advertbundle.interact.callback.CloseListener
import com.cytavel.advertbundle.interact.callback.ReceiveOutcome
import com.cytavel.advertbundle.interact.callback.ResultListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog

class RedPacketDialogListener(
    private val dialog: OperationDialog
) : AdvertDialog, NewRedPacketDialog.FallRedPacketDialogClickListener, NewRedPacketDialog.ReceieveCallback {

    private var closeListener: CloseListener? = null
    private var resultListener: ResultListener? = null

    /**
     * Becomes true on any item click or a positive onReceive, and is never reset.
     */
    private var received: Boolean = false

    class ReceiveResult(private val value: Boolean) : ReceiveOutcome {
        override fun isReceived(): Boolean {
            return value
        }
    }

    override fun onShow(context: Context) {
        (dialog.baseDialog as? NewRedPacketDialog)?.apply {
            setUserOperationListener(this@RedPacketDialogListener)
        }
        (dialog.baseDialog as? NewRedPacketDialog)?.setReceieveCallback(this@RedPacketDialogListener)
        dialog.baseDialog?.setOnDismissListener(DialogInterface.OnDismissListener {
        })
        closeListener?.onClose()
    }

    override fun setResultListener(listener: ResultListener) {
        resultListener = listener
    }

    override fun setCloseListener(listener: CloseListener) {
        closeListener = listener
    }

    override fun isDialogShowing(): Boolean {
        // False when there is no underlying dialog.
        return dialog.baseDialog?.isShowing ?: false
    }

    override fun onCloseDialog() {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        received = true
    }

    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        if (isReceived) {
            received = true
        }
    }

    override fun onRefuse(isReceived: Boolean) {}

    override fun onResponse(recieveSuccess: Boolean) {
        try {
            // The success flag is wrapped in ReceiveResult; with no result listener set nothing
            // happens, and exceptions from the listener are printed and swallowed.
            resultListener?.onResult(ReceiveResult(recieveSuccess))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
