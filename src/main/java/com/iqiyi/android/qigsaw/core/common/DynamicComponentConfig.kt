/*
 * Copies two strings from the Platform config of the config center into ComponentPreferences, then
 * reads them back: the default content directly, and the new content through an in-memory cache
 * that also feeds splitVersionName parsing.
 */
package com.iqiyi.android.qigsaw.core.common

import android.text.TextUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONObject

/**
 * 动态组件配置管理
 *
 * 该对象用于管理动态组件配置的获取和处理，主要功能包括：
 * - 从远程配置中心拉取最新的动态组件配置
 * - 存储和获取默认配置及新版本配置的字符串内容
 * - 解析版本内容中的 splitVersionName 字段
 *
 */
object DynamicComponentConfig {
    /**
     * 配置键定义
     */
    private const val newContentKey = "component_dynamic_new_content"
    private const val defaultContentKey = "component_dynamic_default_content"
    
    private const val spNewContentKey = "sp_component_dynamic_new_content"
    private const val spVersionContentKey = "sp_component_dynamic_6.65.6_content"
    private const val spDefaultContentKey = "sp_component_dynamic_default_content"
    

    @JvmStatic
    fun getDefaultContent(): String? {
        return ComponentPreferences.getString(spDefaultContentKey)
    }

    /**
     * Once this holds a non-empty value it is never reloaded, so content fetched later is not
     * seen; a null or empty value is read again from preferences on every call.
     */
    private var cachedVersionContent: String? = null

    @JvmStatic
    fun getVersionContent(): String? {
        if (TextUtils.isEmpty(cachedVersionContent)) {
            cachedVersionContent = ComponentPreferences.getString(spNewContentKey)
        }
        return cachedVersionContent
    }

    @JvmStatic
    fun getSplitVersionName(): String? {
        return try {
            val contentStr = getVersionContent()
            // Null content yields null; empty, non-JSON or key-less content throws here or on the
            // next line, and the catch returns null.
            val content = if (contentStr == null) null else JSONObject(contentStr)
            content?.getString("splitVersionName")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 拉取远程配置
     *
     * 从远程配置中心获取最新的动态组件配置，
     * 并将配置保存到本地存储中。
     */
    fun fetchRemoteConfig(){
        // An absent remote key yields an empty string, which then overwrites the value stored
        // earlier.
        val newContent = ConfigCenterManager.getInstance().getConfig("Platform").getString(newContentKey, "")
        val defaultContent = ConfigCenterManager.getInstance().getConfig("Platform").getString(defaultContentKey, "")
        ComponentPreferences.putString(spDefaultContentKey, defaultContent ?:"")
        ComponentPreferences.putString(spNewContentKey, newContent ?:"")
    }
}
