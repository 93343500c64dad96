/*
 * Landing feed complete popup. It loads the preloaded URL for alertKey with a fixed time value of
 * 3 and shows once whenLoaded reports true. It closes on outside taps and puts no dimming behind
 * it. onAction only delegates to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 投喂完成弹窗
 */
open class PetLandCompleteAlert constructor(
    activity: Activity?,
    val alertKey: String = DEFAULT_KEY
): AbstractWuKongAlert() {

    companion object {
        const val DEFAULT_KEY = "landing_feed_complate"
    }

    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , hashMapOf<String , Any?>().also {
            it["time"] = 3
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
        return true
    }

    override fun getDimAmount(): Float {
        return 0f
    }

}
