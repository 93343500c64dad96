/*
 * Loads the achievement alert from the preload url registered under key and shows it anchored at
 * the bottom; show waits for the load result, displays the insert only when loading succeeded, and
 * dismiss cancels it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class AchievementAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "achivement_alert",
) : WukongAlertBase() {

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)

        loadAlert(activity, url, data)
    }

    override fun show() {
        bindResultCallback {
            if (it) {
                insertAd?.show()
            }
        }
    }

    override fun dismiss() {
        insertAd?.cancel()
    }

    override fun getGravity(): Int = Gravity.BOTTOM
}
