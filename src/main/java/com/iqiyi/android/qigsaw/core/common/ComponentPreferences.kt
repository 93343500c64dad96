package com.iqiyi.android.qigsaw.core.common

import android.content.Context
import android.content.SharedPreferences

/**
 * 组件配置偏好设置管理器
 *
 * 该对象提供了对 SharedPreferences 的封装，专门用于管理组件相关的配置信息
 * 包括字符串和布尔类型数据的存储与读取
 *
 *
 */
internal object ComponentPreferences {
    /** 组件动态配置偏好设置文件名 */
    const val SP_NAME = "SP_COMPONENT_DYNAMIC"
    
    var appContext: Context? = null

    /** 缓存的 SharedPreferences 实例 */
    var preferences: SharedPreferences? = null

    /**
     * Must run before any other call; until then reads return null or the given default, and
     * writes return null without storing anything.
     */
    @JvmStatic
    fun initialize(context: Context) {
        this.appContext = context
    }

    /**
     * 获取或创建 SharedPreferences 实例
     *
     * @return SharedPreferences 实例
     */
    private fun loadPreferences(): SharedPreferences? {
        // The instance is created once, from the first available context; calling initialize again
        // later does not replace it.
        if (preferences == null) {
            preferences = appContext?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        }
        return preferences
    }

    /**
     * 存储字符串类型数据到偏好设置中
     *
     * @param key 存储键名
     * @param content 要存储的字符串内容
     * @return 存储是否成功
     */
    fun putString(key: String, content: String): Boolean? {
        return try {
            val editor = loadPreferences()?.edit()
            // commit writes synchronously and reports whether it succeeded; the result is null
            // rather than false when no context has been set.
            editor?.putString(key, content)?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 存储布尔类型数据到偏好设置中
     *
     * @param key 存储键名
     * @param isSuccess 要存储的布尔值
     * @return 存储是否成功
     */
    fun putBoolean(key: String, isSuccess: Boolean): Boolean? {
        return try {
            val editor = loadPreferences()?.edit()
            editor?.putBoolean(key, isSuccess)?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 从偏好设置中读取字符串类型数据
     *
     * @param key 存储键名
     * @return 存储的字符串内容，如果不存在则返回 null
     */
    fun getString(key: String): String? {
        return try {
            loadPreferences()?.getString(key, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 从偏好设置中读取布尔类型数据
     *
     * @param key 存储键名
     * @param defaultValue 默认返回值
     * @return 存储的布尔值，如果不存在则返回默认值
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return try {
            // Also falls back to the default when no context has been set.
            loadPreferences()?.getBoolean(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
}
