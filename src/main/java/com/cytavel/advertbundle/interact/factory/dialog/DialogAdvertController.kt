/*
 * Builds and shows an operation dialog for a message model and hands it to an AdvertListener once
 * it appears, optionally racing it against a timeout. showWithTimeout wires DialogCallbacks into
 * the built dialog. Their onShow reaches presentDialog through the companion helpers, while
 * onError and the delayed onTimeout report failures to the listener. The timedOut flag and the
 * main-looper handler are the shared state: whichever of show, error or timeout comes first
 * decides the outcome, and resetState clears both.
 */
package com.cytavel.advertbundle.interact.factory.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.advertbundle.ErrorCodes
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.factory.AdvertInteractor
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.DialogConfigurer
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ActivityUtils
import java.io.Serializable
import java.lang.ref.WeakReference

class DialogAdvertController(
    context: Context,
    private val advertParams: AdvertParams,
    private val listener: AdvertListener
) : AdvertInteractor {
    private val handler = Handler(Looper.getMainLooper())
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)
    /**
     * Set only by onTimeout; once true, a dialog that shows afterwards is dropped instead of being
     * passed to the listener.
     */
    private var timedOut = false

    private val context: Context?
        get() = contextRef.get()

    private fun resetState() {
        timedOut = false
        // The private handler only ever has the timeout runnable posted to it, so this cancels any
        // armed timeout.
        handler.removeCallbacksAndMessages(null)
    }

    private fun presentDialog(dialog: OperationDialog) {
        val ctx = context ?: return
        if (!ActivityUtils.checker.isActive(ctx)) {
            return
        }
        // Example: with a 3000 ms timeout and a dialog that shows at 4000 ms, the listener already
        // got onError at 3000 ms, so the late dialog is discarded and the flag cleared.
        if (timedOut) {
            resetState()
            return
        }
        // Shown in time: cancelling the pending timeout keeps onTimeout from also reporting an
        // error.
        resetState()
        try {
            listener.onAdvertDialog(RedPacketDialogListener(dialog))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun show(model: MsgContentModel) {
        // A zero timeout arms nothing, so the listener waits for show or error.
        showWithTimeout(model, 0)
    }

    override fun showWithTimeout(model: MsgContentModel, timeoutInMillis: Long) {
        val ctx = context ?: return
        if (!ActivityUtils.checker.isActive(ctx)) {
            return
        }
        // Clears a timeout left by an earlier call, so at most one is pending at a time.
        resetState()
        val callbacks = object : DialogCallbacks {
            override fun onShow(dialog: OperationDialog) {
                dispatchDialog(this@DialogAdvertController, dialog)
                ErrorCodes.trackDialogResult(model, "1")
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // Cancels the timeout first, so a failure is reported once and not again as a
                // timeout.
                resetTimeout(this@DialogAdvertController)
                if (!ActivityUtils.checker.isActive(getContextOf(this@DialogAdvertController))) {
                    return
                }
                getListenerOf(this@DialogAdvertController).onError(errorCode, errorMsg)
                ErrorCodes.trackDialogResult(model, "2")
            }
        }

        val builder = DialogConfigurer.DialogBuilder(ctx, model.dialogType)
        val busInfo = advertParams.busInfo
        // Business info is attached under the "businessInfo" key only when it is non-null and
        // non-empty.
        if (busInfo?.isNotEmpty() == true) {
            val bundle = Bundle()
            bundle.putSerializable("businessInfo", advertParams.busInfo as Serializable?)
            builder.setArguments(bundle)
        }
        builder.setPage(
            UbtPage("app_home_new", "platform", "新版首页")
        )
        builder.build().apply {
            type = 1
            setModel(model)
            setCallbacks(callbacks)
        }
        // Without a positive timeout no timeout is armed, so the listener waits for the dialog
        if (timeoutInMillis > 0) {
            // The runnable goes to the main looper through the same handler that resetState
            // clears.
            handler.postDelayed({ onTimeout(this@DialogAdvertController) }, timeoutInMillis)
        }
    }


    companion object {
        private fun resetTimeout(controller: DialogAdvertController) {
            controller.resetState()
        }

        private fun dispatchDialog(controller: DialogAdvertController, dialog: OperationDialog) {
            controller.presentDialog(dialog)
        }

        private fun getContextOf(controller: DialogAdvertController): Context? {
            return controller.context
        }

        private fun getListenerOf(controller: DialogAdvertController): AdvertListener {
            return controller.listener
        }

        private fun onTimeout(controller: DialogAdvertController) {
            controller.timedOut = true
            if (ActivityUtils.checker.isActive(controller.context)) {
                controller.listener.onError(ErrorCodes.trackTimeout(), "等待超时!")
            }
        }
    }
}
