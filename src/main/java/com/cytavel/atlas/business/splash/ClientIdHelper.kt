/*
 * Fills an InitClientIdApiRequest with install attribution read from the Huawei app market's
 * content provider, gated by a persisted SPUtils flag. fillClientId checks that flag and delegates
 * to fillHuaweiClientId only while it is unset. On Huawei devices, fillHuaweiClientId stores the
 * flag before querying. It then parses the trackId column as JSON into AttributionData and copies
 * channel, task id, callback and three timing columns onto the same request object. That request
 * is returned on every path.
 */
package com.cytavel.atlas.business.splash

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.cytavel.atlas.business.splash.model.AttributionData
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import kotlin.jvm.JvmStatic

object ClientIdHelper {

    /**
     * Column indexes for the three timing values read by position from the attribution cursor.
     */
    const val VALUE_ONE = 1
    const val VALUE_TWO = 2
    const val VALUE_THREE = 3

    private const val HUAWEI_FLAG_KEY = "HuaweiClientIdIntelliPackage"
    private const val HUAWEI_URI = "content://com.huawei.appmarket.commondata/item/5"
    private const val REFERRER_COLUMN = "referrer"
    private const val TRACK_ID_COLUMN = "trackId"

    @JvmStatic
    fun fillClientId(context: Context, request: InitClientIdApiRequest): InitClientIdApiRequest {

        val spUtils = SPUtils.getInstance()
        // Once the flag is true the request passes through untouched; on non-Huawei devices the
        // flag is never set, so the manufacturer check reruns on each call.
        if (spUtils.getBoolean(HUAWEI_FLAG_KEY)) {
            return request
        } else {
            return fillHuaweiClientId(
                    context,
                    request
            )
        }
    }

    private fun fillHuaweiClientId(context: Context, request: InitClientIdApiRequest): InitClientIdApiRequest {

        // Exact string comparison: only the values "huawei" and "HUAWEI" pass, and any other
        // casing returns the request unchanged.
        if (!(Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI")) {
            return request
        }
        // Mark the lookup as done so it only runs once
        SPUtils.getInstance().put(HUAWEI_FLAG_KEY, true)

        var cursor: Cursor? = null
        try {
            // The Huawei app market provides install attribution for this package through a content provider
            val uri = Uri.parse(HUAWEI_URI)
            // The package name goes in as the selection argument; a null cursor returns the
            // request with no fields set, yet the flag is already stored, so the lookup does not
            // run again.
            cursor = (context.contentResolver.query(
                    uri,
                    null,
                    null,
                    arrayOf(context.packageName),
                    null,
                    null
            ) ?: return request)

            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex(REFERRER_COLUMN))
            val trackId = cursor.getString(cursor.getColumnIndex(TRACK_ID_COLUMN))

            val indexEnterAgTime = cursor.getString(VALUE_ONE)
            val indexInstalledFinishTime = cursor.getString(VALUE_TWO)
            val indexStartDownloadTime = cursor.getString(VALUE_THREE)

            var deliveryChannel: String? = null
            var deliveryTaskId: String? = null
            var callback: String? = null
            try {
                val attributionData = JSONObject.parseObject(
                        trackId,
                        AttributionData::class.java
                )
                deliveryChannel = attributionData.channel
                callback = attributionData.callback
                deliveryTaskId = attributionData.taskid
            } catch (e: Exception) {
                e.printStackTrace()
                cursor.close()
            }

            cursor.close()

            // Without a parsed channel nothing is copied, not even the timing values already read
            // from the cursor.
            if (deliveryChannel == null) return request

            request.deliveryChannel = deliveryChannel
            request.deliveryTaskId = deliveryTaskId
            request.callback = callback
            request.indexEnterAgTime = indexEnterAgTime
            request.indexInstalledFinishTime = indexInstalledFinishTime
            request.indexStartDownloadTime = indexStartDownloadTime

        } catch (e: Exception) {
            e.printStackTrace()
            cursor?.close()
        }
        return request
    }

    fun getHuaweiFlagKey(): String {
        return HUAWEI_FLAG_KEY
    }

    fun getHuaweiUri(): String {
        return HUAWEI_URI
    }

    fun getReferrerColumn(): String {
        return REFERRER_COLUMN
    }

    fun getTrackIdColumn(): String {
        return TRACK_ID_COLUMN
    }
}
