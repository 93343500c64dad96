/*
 * Shows a bottom-anchored alert from the URL preloaded under alertKey, tagging the data as
 * feedback before loading; show() waits for a successful load.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetUserFeedbackAlert(activity: Activity?, data: HashMap<String, Any>, val alertKey: String = "user_feedback") : AbstractWuKongAlert() {

    override fun getGravity(): Int = Gravity.BOTTOM

    init {
        val url = PetAlertPreload.getInstance().getPreloadUrl(alertKey)
        // This changes the caller's map itself.
        data.put("type", "feedback")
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
