/*
 * Lets home tasks add, remove by name, refresh and clear tasks; HomeTask.detachListener calls
 * clear.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

interface HomeActionListener {
    fun clear()

    fun attach(context: Context)

    fun removeTask(taskName: String)

    fun addTask(task: HomeTask)

    fun refresh()
}
