/*
 * Loads the land earn coin alert from the URL preloaded under key, which defaults to DEFAULT_KEY,
 * and passes the caller's map unchanged. It is centered and full width, shows insertAd only after
 * bindResultCallback reports ready, and leaves action handling to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

open class LandEarnCoinAlert(activity: Activity?, hashMap: HashMap<String, Any>, val key: String = DEFAULT_KEY) : WukongAlertBase() {

    companion object {
        const val DEFAULT_KEY = "land_earn_coin"
    }

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        loadAlert(activity, url, hashMap)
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
