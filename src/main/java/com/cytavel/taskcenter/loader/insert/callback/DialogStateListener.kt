/*
 * Callbacks for a task dialog being shown, rejected or dismissed, plus a do-nothing
 * implementation.
 */
package com.cytavel.taskcenter.loader.insert.callback

interface DialogStateListener {
    fun onShow()
    fun onReject()
    fun onDismiss()

    class EmptyDialogStateListener : DialogStateListener {
        override fun onShow() {

        }

        override fun onReject() {

        }

        override fun onDismiss() {

        }

    }
}
