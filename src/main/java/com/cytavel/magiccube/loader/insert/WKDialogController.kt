/*
 * Manages one WKDialog for a layout: show creates the dialog on first use, reuses it afterwards,
 * and wires its show and dismiss callbacks to the InsertListener. dismiss records whether the
 * close counts as a cancel before dismissing, so the dismiss callback can release the layout and
 * then report that flag.
 */
package com.cytavel.magiccube.loader.insert

import android.content.DialogInterface
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.widget.MagicBoxLayout

class WKDialogController(private val layout: MagicBoxLayout, private val params: LoaderParams): InsertController {

    private var dialog: WKDialog? = null
    private var listener: InsertListener? = null
    /**
     * Keeps its last value for dismissals not made through dismiss, such as an outside touch, and
     * is false before any call.
     */
    private var cancelled = false

    private fun onShow(di: DialogInterface) {
        listener?.onShown()
    }

    private fun onDismiss(di: DialogInterface) {
        layout.release()
        listener?.onDismissed(cancelled)
    }

    override fun show() {
        if (DeviceUtils2.isActivityAlive(layout.context).not()) {
            return
        }
        dialog = (dialog ?: WKDialog.create(layout, params)).apply {
            setOnShowListener { onShow(it) }
            setOnDismissListener { onDismiss(it) }
            show()
        }
    }

    override fun setListener(listener: InsertListener) {
        this.listener = listener
    }

    override fun dismiss(isCancel: Boolean) {
        this.cancelled = isCancel
        dialog?.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun cancel() {
        dismiss(true)
    }
}
