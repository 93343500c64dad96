/*
 * Feed share popup. The constructor puts configInvitedFeedFirst and sharesource into a map for
 * loadAndShow, and show displays insert only when whenLoaded reports true.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 投喂分享弹窗
 */
class PetFeedShareAlert constructor(activity: Activity?, configInvitedFeedFirst : String, sharesource : String? = null, val alertKey: String = "live_feed_share") : AbstractWuKongAlert() {
    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , hashMapOf<String ,Any?>().also {
            it["configInvitedFeedFirst"] = configInvitedFeedFirst
            // Stored even when null, so the key is always present.
            it["sharesource"] = sharesource
        })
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
