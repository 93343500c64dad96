/*
 * Adds onInsertReady, which receives the loaded IInsertTask, to LoadListener. The open empty
 * implementation lets callers override only the callbacks they need.
 */
package com.cytavel.taskcenter.loader.insert.callback

import com.cytavel.taskcenter.loader.LoadListener
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask

/**
 * DSL 回调监听
 */
interface InsertTaskListener : LoadListener {

    fun onInsertReady(insertTask: IInsertTask)

    open class EmptyInsertTaskListener : InsertTaskListener {
        override fun onLoadFailed(code: Int, message: String?) {

        }

        override fun onLoadEnd() {

        }

        override fun onInsertReady(insertTask: IInsertTask) {

        }

    }
}
