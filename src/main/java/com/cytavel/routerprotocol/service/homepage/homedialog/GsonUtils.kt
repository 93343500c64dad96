/*
 * Converts any object into type T by serializing it to JSON and parsing it back; null input or any
 * conversion exception yields null.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** 通过 JSON 序列化再反序列化，把对象转换为 [T]；输入为 null 或转换失败时返回 null。 */
inline fun <reified T : Any> convertViaJson(from: Any?): T? {
    val gson = Gson()
    return try {
        val json = gson.toJson(from ?: return null)
        gson.fromJson(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
