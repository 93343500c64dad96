/*
 * Wraps a loaded DefaultAdapterHolder and shows it in a TaskCenterDialog when asked. process()
 * makes a view from the holder, builds a dialog around it, hooks up clicks and show and dismiss
 * callbacks, then shows it. The DialogStateListener set beforehand receives onShow, onDismiss and
 * onReject. updateResult swaps the holder, so the next process() uses the new data.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.view.View
import com.cytavel.taskcenter.ext.recycle
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.loader.insert.callback.DialogStateListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.widget.DSLContainer
import com.cytavel.taskcenter.loader.widget.IDSLMediaListener

class InsertTaskImpl(private var result: DefaultAdapterHolder, private val context: Context) : IInsertTask {

    private var dialog: TaskCenterDialog? = null

    private var listener: DialogStateListener? = null

    private fun initDialog(view: View) {
        dialog = TaskCenterDialog.newInstance(view)
    }

    override fun setOnInsertListener(listener: DialogStateListener) {
        this.listener = listener
    }

    override val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    /**
     * Does nothing while a dialog is showing. If createView returns null, nothing is shown and no
     * listener is called.
     */
    override fun process() {
        if (isShowing) {
            log("已经存在一个任务组件弹窗!")
            return
        }
        log("process")
        val loader = result.createView(context) ?: return
        val contentView = loader.getMediaView()
        contentView.recycle()
        // The dialog is built for each showing around the view it shows (the last one let go of
        // its card when it closed, and recycle() took the view out of it).
        initDialog(contentView)
        (loader as? IDSLMediaListener)?.registerDSLClickListener(object : DSLContainer.OnDslClickListener {
            // Any DSL click closes the dialog, which in turn runs the dismiss listener below.
            override fun onDslClick(url: String) {
                log("dsl click >> $url")
                dialog?.dismiss()
            }
        })
        dialog?.apply {
            setOnShowListener {
                listener?.onShow()
                // onShowed is reported only once the window is actually shown, not when process()
                // is called.
                result.adapter.onShowed()
                log("dialog showing ....")
            }

            setOnDismissListener {
                log("dialog dismiss ...")
                listener?.onDismiss()
                // Releases the content view.
                dialog?.release()
            }

            show()
        }

    }

    /**
     * Leaves the dialog untouched and only notifies and reports. The interface's default code is
     * -103.
     */
    override fun reject(code: Int, message: String?) {
        log("dialog reject ....")
        listener?.onReject()
        result.adapter.reportError(code, message)
    }

    fun updateResult(result: DefaultAdapterHolder) {
        this.result = result
    }
}
