/*
 * Loads the landing open notification alert from the URL preloaded under key with an empty
 * parameter map; it is centered and full width. show defers to bindResultCallback and shows
 * insertAd only when it reports ready, dismiss cancels insertAd, and actions go to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

open class LandingOpenNotificationAlert(activity: Activity?, val key: String = DEFAULT_KEY) : WukongAlertBase() {

    companion object {
        const val DEFAULT_KEY = "landing_open_notification"
    }

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        val params = HashMap<String, Any>()
        loadAlert(activity, url, params)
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

    override fun handleAction(action: String, data: Any?) {
        super.handleAction(action, data)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isFullWidth(): Boolean {
        return true
    }
}
