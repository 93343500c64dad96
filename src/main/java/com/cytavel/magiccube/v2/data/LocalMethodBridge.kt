/*
 * Helpers used while evaluating template paths. sizeOf measures a value for the size() segment,
 * and resolveLocal answers LOCAL.<name> lookups from app, device, network, location and user
 * sources. isEmpty tests whether a value counts as empty.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.device.AppInfo
import com.cytavel.gateway.GatewayRouter
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MainThreadHolder
import com.cytavel.networking.http.core.NetworkManager
import org.json.JSONObject
import java.util.Locale

object LocalMethodBridge {
    /**
     * 返回集合、Map、JSON 或字符串的长度，其他类型返回 0
     */
    fun sizeOf(value: Any?): Int {
        // Strings count characters, so "abc" gives 3; null, numbers, booleans and other objects
        // give 0.
        return when (value) {
            is List<*> -> value.size
            is Map<*, *> -> value.size
            is JSONObject -> value.length()
            is org.json.JSONArray -> value.length()
            is com.alibaba.fastjson.JSONObject -> value.size
            is com.alibaba.fastjson.JSONArray -> value.size
            is String -> value.length
            else -> 0
        }
    }

    /**
     * Names are matched exactly and case-sensitively. An unknown name, or a source that returns
     * null, produces an empty SafeMap. timestamp is read anew on each call.
     */
    fun resolveLocal(methodName: String): SafeMap {
        // 根据方法名取本地值
        val ts = when (methodName) {
            "version" -> {
                AppInfo.of(StyleManager.context).appVersion
            }

            "osv" -> {
                AppInfo.of(StyleManager.context).osVersion
            }

            "env" -> {
                GatewayRouter.getInstance().envTag.lowercase(Locale.getDefault())
            }

            "systemCode" -> {
                NetworkManager.config.systemCode
            }

            "timestamp" -> {
                System.currentTimeMillis()
            }

            "deviceModel" -> {
                android.os.Build.MODEL
            }

            "cityCode" -> {
                // When starterOrNull() returns null, location and user names resolve to an empty
                // result.
                MagicCube.starterOrNull()?.locationManager?.getCityCode()
            }

            "adCode" -> {
                MagicCube.starterOrNull()?.locationManager?.getAdCode()
            }

            "platform" -> {
                "Android"
            }

            "userToken" -> {
                MagicCube.starterOrNull()?.userManager?.userToken
            }

            else -> {
                null
            }
        }

        // The user token is masked in the log, while every other value is logged as is.
        MagicLog.debug("LocalMethodBridge >> Local.${methodName} == ${if (methodName == "userToken") "***" else ts}")
        return if (ts != null) SafeMap(ts) else MainThreadHolder.emptySafeMap()
    }

    /**
     * Only a zero-length string counts as empty, so " " does not, and numbers and booleans never
     * do.
     */
    fun isEmpty(value: Any?): Boolean {
        return if (value == null) {
            true
        } else {
            when (value) {
                is List<*> -> value.isEmpty()
                is Map<*, *> -> value.isEmpty()
                is JSONObject -> value.length() <= 0
                is org.json.JSONArray -> value.length() <= 0
                is com.alibaba.fastjson.JSONObject -> value.size <= 0
                is com.alibaba.fastjson.JSONArray -> value.size <= 0
                is String -> value.isEmpty()
                else -> false
            }
        }
    }
}
