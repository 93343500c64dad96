/*
 * Feed success popup. The constructor passes data.toMap() and the preloaded URL for alertKey to
 * loadAndShow. show displays insert only after whenLoaded reports true, and dismiss cancels it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 投喂成功弹窗
 */
class PetFeedSuccAlert constructor(
    activity: Activity?,
    data: PetFeedAlert.FeedAlertData,
    val alertKey: String = "feed_freeze_dried_succ_alert"
) : AbstractWuKongAlert() {
    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , data.toMap())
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
