/*
 * Centered alert that starts loading the URL preloaded for key, by default the live photo share
 * card, when constructed; show displays it once loaded and dismiss cancels it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetChatShareAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = PetAlertPreload.livePhotoShare // 实况图分享弹窗
) : AbstractWuKongAlert() {

    init {
        loadAndShow(activity, PetAlertPreload.getInstance().getPreloadUrl(key), data)
    }

    override fun show() {
        whenLoaded { show ->
            if (show) {
                insert?.show()
            }
        }
    }

    override fun dismiss() {
        insert?.cancel()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
