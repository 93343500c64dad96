/*
 * Loads the live feed share alert from the URL preloaded under key and shows insertAd only once
 * bindResultCallback reports ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class LiveFeedShareAlert(activity: Activity?,
                         configInvitedFeedFirst: String,
                         sharesource: String? = null,
                         val key: String = "live_feed_share") : WukongAlertBase() {

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        val params = HashMap<String, Any?>()
        params["configInvitedFeedFirst"] = configInvitedFeedFirst
        // sharesource defaults to null and is put even then, so the key is always present,
        // possibly with a null value.
        params["sharesource"] = sharesource
        loadAlert(activity = activity,url = url,params = params)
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
