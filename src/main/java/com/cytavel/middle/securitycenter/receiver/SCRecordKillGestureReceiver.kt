/*
 * Logs a tracking event when the system's close-system-dialogs broadcast carries the reason
 * "recentapps", which is sent when the user opens the recent tasks screen. The owner calls
 * registerReceiver to start listening and must later call unregisterReceiver with the same
 * context. Each event records whether AudioRecorder is recording and the order guid that
 * AudioRecordManager reports.
 */
package com.cytavel.middle.securitycenter.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.audiorecord.AudioRecorder
import com.cytavel.middle.securitycenter.ubt.RecordUBT
import com.cytavel.publicbundle.logger.Logger

import org.json.JSONObject

/**
 * 埋点：录音过程中通过最近任务手势杀应用
 */
class SCRecordKillGestureReceiver : BaseReceiver() {

    fun registerReceiver(context: Context) {
        // The filter matches only ACTION_CLOSE_SYSTEM_DIALOGS, and onReceive then uses the
        // "reason" extra to pick out the recents case.
        ReceiverUtils.registerReceiver(context, this, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun unregisterReceiver(context: Context) {
        // Unregistering a receiver that is not registered throws, so the exception is printed and
        // swallowed and repeated calls do no harm.
        try {
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log("onReceive intent.action=${intent?.action}")
        // A null intent returns without tracking anything.
        if (intent == null) return
        //最近的应用
        if (intent.getStringExtra("reason") == "recentapps") {
            val hiUBT = UbtTracker.getInstance()
            val eventRecordKillGesture = RecordUBT.eventRecordKillGesture
            // Both values go into one JSON string under the recordingDetail parameter, for example
            // {"isRecording":true,"paxJourneyGuid":"..."}.
            val contentJson = JSONObject()
            contentJson.put("isRecording", AudioRecorder.isRecording())
            contentJson.put("paxJourneyGuid", AudioRecordManager.recordingOrderGuid())
            eventRecordKillGesture.addParam("recordingDetail", contentJson.toString())
            hiUBT.track(eventRecordKillGesture)
        }
    }
}
