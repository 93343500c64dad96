/*
 * Popup asking the user to turn on system notifications. It passes an empty map and the preloaded
 * URL for alertKey to loadAndShow and shows insert only when whenLoaded reports true. It sits
 * centered and closes on outside taps, and onAction only delegates to the base class.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 开启系统通知提醒弹窗
 */
open class PetLandNotificationAlert constructor(
    activity: Activity?,
    val alertKey: String = DEFAULT_KEY
): AbstractWuKongAlert() {

    companion object{
        const val DEFAULT_KEY = "landing_open_notification"
    }

    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , hashMapOf<String , Any?>().also {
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

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCancelOnTouchOutside(): Boolean {
        return true
    }

}
