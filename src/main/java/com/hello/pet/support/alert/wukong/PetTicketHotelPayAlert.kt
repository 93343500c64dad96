/*
 * Builds an alert from the URL preloaded under alertKey and starts loading it at construction;
 * show() displays the insert only after the load succeeds, and dismiss() cancels it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 *浮层
 */
class PetTicketHotelPayAlert(activity: Activity?, data: HashMap<String, Any>, val alertKey: String = "live_feed_ticket_hotel_pay") : AbstractWuKongAlert() {

    init {
        val url = PetAlertPreload.getInstance().getPreloadUrl(alertKey)
        loadAndShow(activity, url, data)
    }

    override fun show() {
        whenLoaded {
            if (it) insert?.show()
        }
    }

    override fun dismiss() {
        insert?.cancel()
    }
}
