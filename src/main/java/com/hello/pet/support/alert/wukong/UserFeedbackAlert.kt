/*
 * Loads a bottom-anchored feedback alert from the same user_feedback key that JubaoAlert uses,
 * writing type feedback into the caller's map before loading, and shows insertAd only once
 * bindResultCallback reports ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class UserFeedbackAlert(activity: Activity?,data: HashMap<String, Any>, val key: String = "user_feedback") : WukongAlertBase() {
    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        data["type"] = "feedback"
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

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
