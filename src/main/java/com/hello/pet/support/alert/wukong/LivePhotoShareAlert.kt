/*
 * Loads the live photo share alert from the preload url under key and shows it centered once
 * loading succeeds; until then show only waits, and dismiss cancels the insert.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class LivePhotoShareAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "live_photo_share"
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

    override fun getGravity(): Int = Gravity.CENTER

}
