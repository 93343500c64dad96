/*
 * Central entry point for external ad platforms. init registers the local broadcast receiver,
 * starts only the "beizi" SDK with its app id, and then pushes the user's personalized-ad setting.
 * The two lookup methods map platform names to ids, logging and returning an empty string for
 * unknown names. notifySupportPersonalized keeps the settings service and the last pushed flag, so
 * the SDK is told only when the setting changes.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.dataservice.model.ExternalAdConfigModel
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.logd
import com.cytavel.ads.platforms.beizi.PLBeiziSDK
import com.cytavel.ads.platforms.receivers.AdsLocalBroadcastReceiver
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.router.Router
import com.cytavel.user.service.services.account.setting.UserSettingService

internal object PlatformInstaller {
    /**
     * Created lazily once, so every init call registers the same receiver instance.
     */
    private val receiver : AdsLocalBroadcastReceiver by lazy {
        AdsLocalBroadcastReceiver()
    }
    private var userSettingService : UserSettingService? = null // 用户设置 Service
    /**
     * Null until the first push, so the first call with a true or false value always counts as a
     * change.
     */
    private var recommendSupport: Boolean? = null  // 是否支持个性化推荐的标识

    /**
     * Beizi falls back to an empty id when AdsUtil.beiziAppId is null.
     */
    private fun findAppId(platform: String): String {
        return when (platform) {
            "beizi" -> AdsUtil.beiziAppId ?: ""
            else -> {
                loge("没有找到平台 [$platform] 的 AppId")
                ""
            }
        }
    }

    fun findTemplateId(platform: String): String {
        return when (platform) {
            "beizi" -> "_temp_beizi_ad_"
            else -> {
                loge("当前暂不支持相关平台的模版配置! $platform")
                ""
            }
        }
    }

    suspend fun getConfigModel(): ExternalAdConfigModel? {
        return PlatformConfig.getConfigModel()
    }

    /**
     * The settings push comes after SDK init because PLBeiziSDK drops personalization calls until
     * init has succeeded. Every exception is caught here, so init never throws to its caller.
     */
    fun init(context: Context, platform: String) {
        try {
            receiver.register(context)
            if ("beizi" == platform) {
                PLBeiziSDK.init(context, findAppId(platform))
            } else {
                loge("当前暂不支持相关广告初始化! $platform")
            }

            notifySupportPersonalized(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun notifySupportPersonalized(context: Context) {
        // The service is looked up through Router once and then cached. If Router has none, the
        // method returns without pushing anything.
        val temp = userSettingService ?: Router.getService(UserSettingService::class.java) ?: return
        userSettingService = temp
        val adPersonalizedRecommend = temp.getAdPersonalizedRecommend(context)
        if (recommendSupport != adPersonalizedRecommend) {
            logd("个性化推荐开关状态发生改变: old = $recommendSupport new = $adPersonalizedRecommend")
            // Beizi is notified whatever platform was initialized, and recommendSupport is updated
            // even when the SDK ignores the call.
            PLBeiziSDK.notifySupportPersonalized(adPersonalizedRecommend)
            recommendSupport = adPersonalizedRecommend
        }
    }

}
