/*
 * Loads the landing feed alert from the URL preloaded under key with a single status parameter of
 * 3. It reports a zero dim amount and non-full width, shows insertAd only once bindResultCallback
 * reports ready, and passes actions to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class LandingFeedAlert(activity: Activity?, val key: String = DEFAULT_KEY) : WukongAlertBase() {

    companion object {
        const val DEFAULT_KEY = "landing_feed"
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        val params = HashMap<String, Any>()
        params["status"] = 3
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

    override fun isFullWidth(): Boolean {
        return false
    }
}
