/*
 * Loads the freeze-dried success alert from the URL preloaded under key, using the FeedInfo's
 * toMap as parameters, and shows insertAd only once bindResultCallback reports it ready; dismiss
 * cancels it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class FreezeDriedSuccAlert(activity: Activity?, data: FeedAlert.FeedInfo, val key: String = "feed_freeze_dried_succ_alert") : WukongAlertBase() {
    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        loadAlert(activity = activity,url = url,params = data.toMap())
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
