package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.model.TaskResultBean

/**
 * A loaded task as its view shows it: its result, and what happens when it is shown, clicked or
 * fails.
 */
interface TaskAdapter {
    val taskResult: TaskResultBean

    fun onShowed()

    fun onClick(context: Context, url: String)

    fun reportError(code: Int, message: String?)
}
