package com.cytavel.userbundle.utils

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.abtest.Tweak

/** The user module's experiment switches: the screenshot help pop-up (on unless switched off). */
object AbTestTweaks {

    @JvmStatic
    val instance: AbTestTweaks
        get() = this

    fun getTweak(): Tweak<Boolean> = Tweak("user_screenshot_advice") {
        ConfigCenterManager.getInstance().getNamespace("default").getBoolean(it, true)
    }
}
