/*
 * Lets callers set a listener on a loaded dialog task, show it, check whether it is showing, or
 * reject it.
 */
package com.cytavel.taskcenter.loader.insert.widget

import com.cytavel.taskcenter.loader.insert.callback.DialogStateListener

interface IInsertTask {

    fun setOnInsertListener(listener: DialogStateListener)

    fun process()

    val isShowing: Boolean

    fun reject(code: Int = -103, message : String? = "reject")

}
