/*
 * Bottom-anchored alert that starts loading the URL preloaded for key, by default the achievement
 * animation, when constructed; show displays it once loaded, dismiss cancels it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetChatDescAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = PetAlertPreload.achivementAlert // 默认是成就动画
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
        return Gravity.BOTTOM
    }

}
