/*
 * Reports cheat-detection results as platform custom events named cheatDetect, each tagged with a
 * DetectType. Emulator and virtual reports also carry the detection info serialized to JSON. Those
 * two are sent only when their threshold or flags are met, while mock-location reports are sent on
 * every call.
 */
package com.cytavel.atlas.ubt

import android.content.Context
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo
import com.cytavel.publicbundle.utils.JsonUtils as JsonUtils2

object CheatDetectUbtHelper {

    fun recordEmulatorDetect(context: Context?, emulatorDetectInfo: EmulatorDetectInfo) {
        // Only a suspect count of four or more is reported; three or fewer sends nothing.
        if (emulatorDetectInfo.suspectCount >= 4) {
            val record = HashMap<String, String>()
            record["DetectType"] = "DetectEmulator"
            val emulatorInfo = JsonUtils2.toJson(emulatorDetectInfo)
            record["detectInfo"] = emulatorInfo
            UbtUtil.addPlatformCustomEvent("cheatDetect", record)
        }
    }

    fun recordMockLocationDetect(context: Context?) {
        val record = HashMap<String, String>()
        record["DetectType"] = "DetectMockLocation"
        UbtUtil.addPlatformCustomEvent("cheatDetect", record)
    }

    fun recordVirtualDetect(context: Context?, virtualDetectInfo: VirtualDetectInfo) {
        // Either abnormal flag alone is enough to send the report.
        if (virtualDetectInfo.isPrivatePathAbnormal || virtualDetectInfo.isStackTraceAbnormal) {
            val record = HashMap<String, String>()
            record["DetectType"] = "DetectRunInVirtual"
            val virtualInfo = JsonUtils2.toJson(virtualDetectInfo)
            record["detectInfo"] = virtualInfo
            UbtUtil.addPlatformCustomEvent("cheatDetect", record)
        }
    }
}
