/*
 * Loads the external ad configuration from the config center's "Platform" item and keeps the
 * parsed model in memory. initConfig does the blocking read and also writes the ad timeout into a
 * local preference. getConfigModel returns the cached model directly, or runs initConfig on the IO
 * dispatcher.
 */
package com.cytavel.ads.platforms

import com.cytavel.ads.dataservice.model.ExternalAdConfigModel
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object PlatformConfig {
    private var config: ExternalAdConfigModel? = null

    internal fun initConfig(): ExternalAdConfigModel? {
        // The cached model is returned only when isNullOrEmpty is false; otherwise the config
        // center is read again on every call.
        if (!config.isNullOrEmpty()) {
            return config
        }
        return try {
            val configItem = ConfigCenterManager.Companion.getInstance().getConfigItem("Platform")
            config = configItem.getObject("external_ads_config", ExternalAdConfigModel::class.java)
            // 3000 is passed as the fallback value for the timeout key.
            val timeOut = configItem.getNumber("external_ads_timeout", 3000)
            // 将超时时间写入本地缓存
            var cache: String by Preference("hb_ad_splash_external_timeout", "")
            // Assigning through the Preference delegate stores the number as a string, e.g. 3000
            // becomes "3000".
            cache = timeOut.toString()
            return config
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getConfigModel() : ExternalAdConfigModel? {
        return if (!config.isNullOrEmpty()) config
        else withContext(Dispatchers.IO) { initConfig() }
    }

}
