package com.cytavel.allpay.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.cytavel.paycommon.util.JsonUtils
import org.codehaus.jackson.type.TypeReference

/**
 * 支付模块 JSON 序列化与解析
 */
object JsonUtils2 {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /** 无法解析时返回 null */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            PayLogger.log("fromJson failed: ${e.message}")
            null
        }
    }

    /** 按泛型类型解析（如 Map），无法解析时返回 null */
    @JvmStatic
    fun <T> fromJson(json: String?, typeReference: TypeReference<T>): T? = JsonUtils.fromJson<T>(json, typeReference)

    /** 解析 JSON 数组，无法解析时返回 null */
    @JvmStatic
    fun <T> parseList(json: String?, clazz: Class<T>): List<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            JsonParser.parseString(json).asJsonArray.map { gson.fromJson(it, clazz) }
        } catch (e: Exception) {
            PayLogger.log("parseList failed: ${e.message}")
            null
        }
    }
}
