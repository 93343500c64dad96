package com.cytavel.middle.securitycenter.ubt

import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * The trip recording's tracking events; each read gives a fresh event to fill with its params.
 */
object RecordUBT {
    val eventRecordSucceed: UbtCustomEvent
        get() = UbtCustomEvent("risk_record_succeed", "risk")

    val eventRecordError: UbtCustomEvent
        get() = UbtCustomEvent("risk_record_error", "risk")

    /** The app was swiped away from the recent-apps screen while recording. */
    val eventRecordKillGesture: UbtCustomEvent
        get() = UbtCustomEvent("risk_record_kill_gesture", "risk")
}
