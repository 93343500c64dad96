/*
 * Builds and shows an operation dialog for a message model in the same way as
 * DialogAdvertController, but without a timeout and without reporting errors to the listener. show
 * attaches DialogCallbacks whose onShow goes through dispatchDialog to presentDialog.
 * presentDialog wraps the dialog in a RedPacketDialogListener for the listener, while onError only
 * records the result. Context and listener are both held weakly.
 */
package com.cytavel.advertbundle.interact.factory.dialog

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.ErrorCodes
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.factory.AdvertHandler
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.DialogConfigurer
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ActivityUtils
import java.io.Serializable
import java.lang.ref.WeakReference

class SilentDialogController(
    context: Context,
    private val advertParams: AdvertParams,
    listener: AdvertListener
) : AdvertHandler {

    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)

    private val context: Context?
        get() = contextRef.get()

    /**
     * Weakly held: once the listener has been collected, a shown dialog is simply not passed on.
     */
    private val listener: AdvertListener?
        get() = listenerRef.get()

    private fun presentDialog(dialog: OperationDialog) {
        val ctx = context ?: return
        val listener = listener ?: return
        if (!ActivityUtils.checker.isActive(ctx)) {
            return
        }
        try {
            listener.onAdvertDialog(RedPacketDialogListener(dialog))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun show(model: MsgContentModel) {
        val ctx = context ?: return
        if (!ActivityUtils.checker.isActive(ctx)) {
            return
        }
        val callbacks = object : DialogCallbacks {
            override fun onShow(dialog: OperationDialog) {
                dispatchDialog(this@SilentDialogController, dialog)
                ErrorCodes.trackDialogResult(model, "1")
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // Failures are only tracked with result "2"; the listener never hears of them.
                ErrorCodes.trackDialogResult(model, "2")
            }
        }

        val builder = DialogConfigurer.DialogBuilder(ctx, model.dialogType)
        val busInfo = advertParams.busInfo
        // Business info is bundled under "businessInfo" only when it is non-null and non-empty.
        if (busInfo?.isNotEmpty() == true) {
            val bundle = Bundle()
            bundle.putSerializable("businessInfo", advertParams.busInfo as Serializable?)
            builder.setArguments(bundle)
        }
        builder.setPage(
            UbtPage("app_home_new", "platform", "新版首页")
        )
        // The built dialog gets the model and the callbacks; the listener is reached only through
        // onShow.
        builder.build().apply {
            type = 1
            setModel(model)
            setCallbacks(callbacks)
        }
    }


    companion object {

        private fun dispatchDialog(controller: SilentDialogController, dialog: OperationDialog) {
            controller.presentDialog(dialog)
        }
    }
}
