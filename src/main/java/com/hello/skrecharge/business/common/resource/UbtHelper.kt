/*
 * Sends tracking events through UbtTracker for a dialog under the dataScienceCharge page.
 * trackExpose records an exposure tagged with a type, and trackClick records a click tagged with
 * an action. Both use the same event id. The nested enums name types and actions, but both methods
 * take plain strings.
 */
package com.hello.skrecharge.business.common.resource

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object UbtHelper {

    private const val DIALOG_EVENT_ID = "dataScienceCharge_hzk_dialog"

    enum class DialogType {
        WriteOff,
        Logout
    }

    enum class ActionName {
        Confirm,
        Cancel,
        Close,
        Content
    }

    fun trackExpose(type: String?) {
        val event = ExposeEvent(
            "dataScienceCharge",
            DIALOG_EVENT_ID,
            DIALOG_EVENT_ID,
            DIALOG_EVENT_ID,
            1
        )
        event.putBusinessInfo("type", type)
        UbtTracker.getInstance().track(event)
    }

    fun trackClick(elementId: String?, action: String?) {
        // Only elementId varies per call; the page and event id stay fixed.
        val event = ClickButtonEvent("dataScienceCharge", DIALOG_EVENT_ID, elementId)
        event.putBusinessInfo("action", action)
        UbtTracker.getInstance().track(event)
    }
}
