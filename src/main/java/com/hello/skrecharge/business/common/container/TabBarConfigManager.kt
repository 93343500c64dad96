/*
 * Holds the tab bar configuration and the H5 source tag as process-wide state in a singleton.
 * loadConfig reads the saved JSON from SharedPreferences, falls back to the built-in default when
 * it is empty, parses it with Gson and then runs the callback. Tab lookups return null until a
 * config is loaded or set. markTabShown changes the shared SkTab objects, so findTab and getTab
 * see the flag afterwards.
 */
package com.hello.skrecharge.business.common.container

import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.hello.skrecharge.business.common.container.entry.SkTab
import com.hello.skrecharge.business.common.container.entry.TabBarConfigModule

/**
 * TabBar配置管理器
 *
 * 管理Tab栏配置信息，支持配置加载
 */

object TabBarConfigManager {

    private var source: String? = null

    fun getTab(index: Int): SkTab? {
        // get throws for an index outside the tab list; null comes back only when config or tabs
        // is null.
        return config?.tabs?.get(index)
    }

    /**
     * TabBar配置模型
     */
    private var config: TabBarConfigModule? = null

    /**
     * 从LinkedHashMap中提取link字段值
     */
    fun extractLink(data: Any): String {
        if (data is LinkedHashMap<*, *> && data.containsKey("link")) {
            // A link value that is not a String makes this cast throw.
            val linkValue = data["link"] as String
            Log.d("H5Booster", "link: $linkValue")
            return linkValue
        }
        return ""
    }

    /**
     * 设置TabBar配置
     * @param config TabBar配置数据
     */
    fun setConfig(config: TabBarConfigModule?) {
        this.config = config
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun loadConfig(callback: () -> Unit) {
        val configJson = SPUtils.getInstance().getString("key_sk_tabbar_config")
        config = if (TextUtils.isEmpty(configJson)) {
            // 使用默认配置
            GsonUtils.fromJson(
                ContainerConstants.defaultTabConfigJson,
                TabBarConfigModule::class.java
            )
        } else {
            GsonUtils.fromJson(
                configJson,
                TabBarConfigModule::class.java
            )
        }
        callback.invoke()
    }

    fun getConfig(): TabBarConfigModule? {
        return config
    }

    /**
     * 获取H5页面来源标识
     * @return 来源标识
     */
    fun getSource(): String? {
        return source
    }

    /**
     * 解析URL中的source参数
     * @param url H5页面URL
     */
    fun parseSource(url: String?) {
        val result = url?.split("=")
        source = if (result == null) {
            null
        } else if (1 <= result.lastIndex) {
            result[1]
        } else {
            "tabbar_source"
        }
    }

    /**
     * 标记Tab已显示
     * @param tabId Tab标识
     */
    fun markTabShown(tabId: String) {
        config?.tabs?.find { it.tabId == tabId }?.haveShown = true
    }

    /**
     * 按ID查找Tab
     * @param tabId Tab标识
     * @return Tab对象，未找到返回null
     */
    fun findTab(tabId: String): SkTab? {
        return config?.tabs?.find { it.tabId == tabId }
    }
}
