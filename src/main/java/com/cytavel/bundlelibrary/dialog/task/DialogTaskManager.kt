package com.cytavel.bundlelibrary.dialog.task

import android.app.Activity
import android.content.Context
import com.cytavel.atlas.business.scheme.versioncontrol.DialogTask
import java.lang.ref.WeakReference

/**
 * Shows queued dialogs one at a time, the highest priority first (equal priorities in the order
 * added). A task whose screen is finishing or destroyed when its turn comes is cancelled instead.
 */
class DialogTaskManager private constructor() {

    companion object {
        @JvmStatic
        val instance: DialogTaskManager by lazy { DialogTaskManager() }
    }

    private class Entry(host: Context, val priority: Int, val task: DialogTask) {
        val host = WeakReference(host)
    }

    private val waiting = mutableListOf<Entry>()

    private var showing: Entry? = null

    @Synchronized
    fun addTask(host: Context, priority: Int, task: DialogTask) {
        if (isGone(host)) {
            task.onCancel()
            return
        }
        val index = waiting.indexOfFirst { it.priority < priority }
        waiting.add(if (index < 0) waiting.size else index, Entry(host, priority, task))
        // A dialog whose screen went away without finishing its task no longer holds the turn.
        if (showing != null && isGone(showing?.host?.get())) {
            showing = null
        }
        if (showing == null) {
            showNext()
        }
    }

    /**
     * The task is done (shown and closed, or no longer wanted): the next one shows.
     */
    @Synchronized
    fun finishTask(task: DialogTask) {
        waiting.removeAll { it.task === task }
        if (showing?.task === task) {
            showing = null
            showNext()
        }
    }

    private fun showNext() {
        while (waiting.isNotEmpty()) {
            val entry = waiting.removeAt(0)
            if (isGone(entry.host.get())) {
                entry.task.onCancel()
                continue
            }
            showing = entry
            entry.task.onShow()
            return
        }
    }

    private fun isGone(host: Context?): Boolean =
        host == null || (host is Activity && (host.isFinishing || host.isDestroyed))
}
