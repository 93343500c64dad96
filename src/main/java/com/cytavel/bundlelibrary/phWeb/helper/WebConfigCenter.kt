/*
 * Reads hybrid web container settings from the config center. Strings come from the "hitch" and
 * "h5offline" groups, and booleans come from the switch config. The group getters turn any
 * exception into null, so the string getters return null when a group lookup fails. Boolean reads
 * return false on any exception. String results are logged through Logger2.debug. getDebugItems
 * packages two switches as strings for debug display.
 */
package com.cytavel.bundlelibrary.phWeb.helper

import com.cytavel.bundlelibrary.phWeb.debug.DebugConfigItem
import com.cytavel.configcenterclient.ConfigCenter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigItem
import com.cytavel.publicbundle.logger.Logger2

object WebConfigCenter {
    const val HITCH_GROUP = "hitch"
    const val H5_OFFLINE_GROUP = "h5offline"

    /**
     * Exceptions from getInstance or getGroupConfig become null, so callers use ?. and get null
     * instead of a crash.
     */
    private fun getHitchConfig(): ConfigItem? {
        return try {
            ConfigCenterManager.getInstance().getGroupConfig(HITCH_GROUP)
        } catch (ex: Exception) {
            null
        }
    }

    private fun getH5OfflineConfig(): ConfigItem? {
        return try {
            ConfigCenterManager.getInstance().getGroupConfig(H5_OFFLINE_GROUP)
        } catch (ex: Exception) {
            null
        }
    }

    private fun getConfigCenter(): ConfigCenter? {
        return try {
            ConfigCenterManager.getInstance().getConfigCenter()
        } catch (ex: Exception) {
            null
        }
    }

    const val OFFLINE_PRE_REQUEST_KEY = "offline_hybrid_pre_request"
    const val OFFLINE_PRE_REQUEST_CONFIG_KEY = "offline_hybrid_pre_request_config_5_66_0"
    const val HYBRID_UPLOAD_IMAGE_TEST_KEY = "hybrid_upload_image_test"
    const val HYBRID_PAGES_CONFIG_KEY = "hybrid_pages_config_key_HelloChuxingApp"  //  Hybrid页面列表配置


    fun getOfflineConfig(): String? {
        // This returns null when the hitch group lookup failed; otherwise it is getString's result
        // with "" as the default.
        val hybridOfflineConfig = getHitchConfig()?.getString(OFFLINE_PRE_REQUEST_CONFIG_KEY, "")
        Logger2.debug("WebConfigCenter"," --- $hybridOfflineConfig")
        return hybridOfflineConfig
    }

     fun isOfflinePreRequestEnabled(): Boolean {
        return getBooleanConfig(OFFLINE_PRE_REQUEST_KEY)
    }

        /**
         * Any exception, including a switch value that is not a Boolean, yields false even when
         * defaultValue is true.
         */
        fun getBooleanConfig(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            val value = ConfigCenterManager.getInstance().getSwitchConfig().getSwitch(key, defaultValue).getValue()
            value as Boolean
        } catch (ex: Exception) {
            false
        }
    }
    /**
     * 判断是否开启图片上传功能的测试开关
     * @return Boolean - 如果开启返回 true，否则返回 false
     */
    fun isImageUploadTestEnabled(): Boolean {
        return getBooleanConfig(HYBRID_UPLOAD_IMAGE_TEST_KEY)
    }

    //============================ hybrid pages =============================

    //  获取Hybrid页面列表
        fun getHybridPageList(): String? {
        val hybridPageConfig = getH5OfflineConfig()?.getString(HYBRID_PAGES_CONFIG_KEY,"")
        Logger2.debug("WebConfigCenter"," hybridPageList --- $hybridPageConfig")
        return hybridPageConfig
    }

    /**
     * The argument itself is used as the key within the "h5offline" group, so each page's config
     * sits under its own key.
     */
    fun getHybridPageConfig(url2MD5: String): String? {
        val hybridPageConfig = getH5OfflineConfig()?.getString(url2MD5,"")
        Logger2.debug("WebConfigCenter"," hybridPageConfig --- $hybridPageConfig")
        return hybridPageConfig
    }


    //============================ debug config =============================
    fun getDebugItems(): List<DebugConfigItem> {
        // The values are stored as "true"/"false" strings, unlike HitchConfigFragment, which
        // stores the raw lookup results.
        val item = mutableListOf<DebugConfigItem>()
        item.add(DebugConfigItem(key = OFFLINE_PRE_REQUEST_KEY, value = isOfflinePreRequestEnabled().toString(),desc = "预请求开关"))
        item.add(DebugConfigItem(key = HYBRID_UPLOAD_IMAGE_TEST_KEY, value = isImageUploadTestEnabled().toString(),desc = "图片是否上传灰度开关"))
        return item
    }
}
