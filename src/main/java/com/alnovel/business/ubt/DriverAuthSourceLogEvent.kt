/*
 * Sends one custom analytics event through Umeng's MobclickAgent. It attaches the current location
 * and city codes from LocationManager, plus the event's own id and description, as string
 * attributes. The id is used both as the Umeng event id and as an attribute.
 */
package com.alnovel.business.ubt

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.umeng.analytics.MobclickAgent

class DriverAuthSourceLogEvent(private var eventId: String,
                               private var eventDes: String) {

    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var cityCode: String? = null
    private var adCode: String? = null

    fun onEvent(context: Context) {
        // Location values are read at the moment the event is sent
        val manager = LocationManager.getInstance()
        // Every value is turned into a string because the attribute map holds only String values.
        // The coordinates go through string templates.
        val map = mutableMapOf<String, String>()
        map["latitude"] = "${manager.location.latitude}"
        map["longitude"] = "${manager.location.longitude}"
        map["cityCode"] = manager.cityCode.toString()
        map["adCode"] = manager.adCode.toString()
        map["eventId"] = eventId
        map["eventDes"] = eventDes

        MobclickAgent.onEvent(context, eventId, map)
    }
}
