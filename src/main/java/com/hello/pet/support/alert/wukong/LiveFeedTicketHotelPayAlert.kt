/*
 * Loads the live feed ticket hotel pay alert from the URL preloaded under key, passing the
 * caller's map as is, and shows insertAd only once bindResultCallback reports ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class LiveFeedTicketHotelPayAlert(activity: Activity?, data: HashMap<String, Any>, val key: String = "live_feed_ticket_hotel_pay") : WukongAlertBase() {
    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        loadAlert(activity = activity,url = url,params = data)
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
}
