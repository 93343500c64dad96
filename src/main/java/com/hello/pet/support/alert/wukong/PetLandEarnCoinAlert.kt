/*
 * Earn-coin popup. The caller's map goes unchanged to loadAndShow with the preloaded URL for
 * alertKey, and show displays insert only when whenLoaded reports true. It sits centered and
 * closes on outside taps, and onAction adds nothing to the base handling.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 赚币弹窗
 */
open class PetLandEarnCoinAlert constructor(
    activity: Activity?,
    hashMap: HashMap<String, Any?>,
    val alertKey: String = DEFAULT_KEY
): AbstractWuKongAlert() {

    companion object{
        const val DEFAULT_KEY = "land_earn_coin"
    }

    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , hashMap)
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
