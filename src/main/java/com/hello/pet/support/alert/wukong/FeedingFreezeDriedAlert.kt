/*
 * Builds a preloaded alert for a freeze-dried feeding event. On construction it looks up a URL by
 * key in AlertPreloader and loads it with FeedingData flattened into a map. show waits for the
 * readiness callback before showing insertAd, and castParams pins feedType to the current data.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class FeedingFreezeDriedAlert(activity: Activity?, var data : FeedingData, val key: String = "feeding_freeze_dried_alert") : WukongAlertBase() {
    class FeedingData {
        var timestamp : String = ""
        var blockCode : String = ""
        var feedCount : Int = 0
        var feedType : Int = 0
        var status : Int = 0
        var catHouseName : String = ""
        var catHouseId : String = ""
        var openRecode : Int = 0
        var recordId : String = ""

        /**
         * Every field is non-null with a default, so the map always carries the same nine keys
         * even when nothing was set.
         */
        fun toMap() : HashMap<String, Any> {
            val map = HashMap<String, Any>()
            map["feedCount"] = feedCount
            map["status"] = status
            map["catHouseId"] = catHouseId
            map["recordId"] = recordId
            map["catHouseName"] = catHouseName
            map["timestamp"] = timestamp
            map["blockCode"] = blockCode
            map["feedType"] = feedType
            map["openRecode"] = openRecode
            return map
        }
    }

    /**
     * data and key are constructor properties, so both are already set when this block runs and
     * loads the alert.
     */
    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        loadAlert(activity = activity,url = url,params = data.toMap())
    }

    override fun castParams(map: Map<String, Any?>): Map<String, Any> {
        val cast = HashMap<String, Any>()
        @Suppress("UNCHECKED_CAST")
        cast.putAll(map as Map<String, Any>)
        // Whatever feedType came in is replaced by the one in data, read at call time; for
        // example, an incoming feedType of 1 with data.feedType 2 yields 2.
        cast["feedType"] = this@FeedingFreezeDriedAlert.data.feedType
        return cast
    }

    override fun show() {
        bindResultCallback { isReady ->
            if (isReady) {
                insertAd?.show()
            }
        }
    }

    override fun dismiss() {
        insertAd?.cancel()
    }

    override fun isFullWidth(): Boolean {
        return false
    }
}
