/*
 * Reports customer-service entry events to UbtTracker: data arrival, exceptions, JS arrival,
 * exposure and clicks. Each method builds an event, attaches business info as string key-value
 * pairs and tracks it at once. The methods live in a companion object and keep no state between
 * calls. Only trackClick catches its own exceptions, so the others pass failures back to the
 * caller; CSEntryManager calls trackExpose from inside a try block.
 */
package com.cytavel.userbundle.business.cs

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.userbundle.business.cs.model.CSEntry

class CSEntryTracker {
    companion object {
        fun trackEntryArrive(entry: CSEntry) {
            BasePointUbtEvent("cs_entry_data_arrive", "platform").apply {
                putBusinessInfo("sessionId", entry.sessionId)
                putBusinessInfo("disappearAfter", entry.disappearAfter.toString())
                putBusinessInfo("display", entry.display.toString())
            }.let {
                UbtTracker.getInstance().track(it)
            }
        }

        fun trackException(e: Exception) {
            BasePointUbtEvent("cs_entry_exception", "platform").apply {
                // The message is passed as it stands and may be null.
                putBusinessInfo("msg", e.message)
            }.let {
                UbtTracker.getInstance().track(it)
            }
        }

        fun trackJsArrive(jsModel: String?) {
            BasePointUbtEvent("cs_entry_js_arrive", "platform").apply {
                // A null model is reported as an empty string instead of being skipped.
                putBusinessInfo("jsModel", jsModel ?: "")
            }.let {
                UbtTracker.getInstance().track(it)
            }
        }

        fun trackExpose(entry: CSEntry) {
            // An entry without exposure parameters sends no event at all.
            val exposeTrackParams = entry.exposeTrackParams ?: return
            ExposeEvent(
                exposeTrackParams.categoryId,
                exposeTrackParams.pageId,
                exposeTrackParams.moduleId,
                exposeTrackParams.contentId,
                1
            ).apply {
                // Entries with null values are dropped and the rest are stringified; a map of a to
                // 5 and b to null adds only a with value 5.
                exposeTrackParams.businessInfo?.forEach {
                    it.value?.toString()?.let { value ->
                        putBusinessInfo(
                            it.key,
                            value
                        )
                    }
                }
            }.let {
                UbtTracker.getInstance().track(it)
            }
        }

        fun trackClick(csEntry: CSEntry?) {
            try {
                // Returns before building an event when either the entry or its click parameters
                // are null.
                val csEntryTrackParams = csEntry?.clickTrackParams ?: return
                ClickButtonEvent(
                    csEntryTrackParams.categoryId,
                    csEntryTrackParams.pageId,
                    csEntryTrackParams.buttonName
                ).apply {
                    csEntryTrackParams.businessInfo?.forEach {
                        it.value?.toString()?.let { value ->
                            putBusinessInfo(
                                it.key,
                                value
                            )
                        }
                    }
                }.let {
                    UbtTracker.getInstance().track(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
