package com.cytavel.bundlelibrary.util.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Shows queued dialogs one at a time, the highest priority first (equal priorities in the order
 * added). The one showing is removed with removeDialog once closed; showNext then shows the next.
 * A dialog whose screen is finishing or destroyed when its turn comes is dropped.
 */
class DialogQueueManager {

    private class Entry(host: Context, val priority: Int, val dialog: Dialog) {
        val host = WeakReference(host)
    }

    companion object {
        private val waiting = mutableListOf<Entry>()

        private var showing: Dialog? = null

        @JvmStatic
        @Synchronized
        fun addDialog(host: Context, priority: Int, dialog: Dialog) {
            if (isGone(host)) {
                return
            }
            val index = waiting.indexOfFirst { it.priority < priority }
            waiting.add(if (index < 0) waiting.size else index, Entry(host, priority, dialog))
            if (showing?.isShowing != true) {
                showing = null
                showNext()
            }
        }

        @JvmStatic
        @Synchronized
        fun removeDialog(dialog: Dialog?) {
            waiting.removeAll { it.dialog === dialog }
            if (showing === dialog) {
                showing = null
            }
        }

        @Synchronized
        fun showNext() {
            if (showing != null) {
                return
            }
            while (waiting.isNotEmpty()) {
                val entry = waiting.removeAt(0)
                if (isGone(entry.host.get())) {
                    continue
                }
                showing = entry.dialog
                entry.dialog.show()
                return
            }
        }

        private fun isGone(host: Context?): Boolean =
            host == null || (host is Activity && (host.isFinishing || host.isDestroyed))
    }
}
