/*
 * Landing feeding popup. It loads the preloaded URL for alertKey with status fixed at 3 and shows
 * once whenLoaded reports true. Outside taps do not close it, the background is not dimmed, and
 * onAction only delegates to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 投喂中弹窗
 */
open class PetLandFeedingAlert constructor(
    activity: Activity?,
    val alertKey: String = DEFAULT_KEY
): AbstractWuKongAlert() {

    companion object {
        const val DEFAULT_KEY = "landing_feed"
    }
    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , hashMapOf<String , Any?>().also {
            it["status"] = 3
        })
    }

    override fun show() {
        whenLoaded {
            if (it) insert?.show()
        }
    }

    override fun onAction(action: String, data: Any?) {
        super.onAction(action, data)
    }

    override fun dismiss() {
        insert?.cancel()
    }

    override fun isCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getDimAmount(): Float {
        return 0f
    }

}
