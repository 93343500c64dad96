/*
 * Loads the landing feed complete alert from the URL preloaded under key, with one time parameter
 * set to 3. It reports a zero dim amount and full width, shows insertAd only after
 * bindResultCallback reports ready, and passes actions to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class LandingFeedCompleteAlert(activity: Activity?, val key: String = DEFAULT_KEY) : WukongAlertBase() {

    companion object {
        const val DEFAULT_KEY = "landing_feed_complate"
    }
    override fun getDimAmount(): Float {
        return 0f
    }
    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        val params = HashMap<String, Any>()
        params["time"] = 3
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
        return true
    }
}
