package com.cytavel.taskcenter.loader.listener

import android.view.View

/**
 * The view a task shows in, and its load (0 when it rendered, else the failure code).
 */
interface MediaLoader : Releasable {
    fun getMediaView(): View

    suspend fun loadMediaSuspend(): Int

    fun updateResultAdapter(adapter: TaskAdapter)
}
