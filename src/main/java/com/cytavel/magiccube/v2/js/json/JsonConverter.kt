/*
 * Converts between org.json, fastjson and plain Kotlin collections. Every conversion catches any
 * Throwable and prints its stack trace before falling back. The map parsers then return null. The
 * container builders return an empty org.json array or object, which is also what they give for a
 * null input.
 */
package com.cytavel.magiccube.v2.js.json

import com.alibaba.fastjson.TypeReference
import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {

    fun parseToHashMap(jsonObject: com.alibaba.fastjson.JSONObject): HashMap<String, Any>? {
        return try {
            // The TypeReference subclass carries the generic HashMap<String, Any> type so fastjson
            // can target it; if another map class comes back, the cast throws into the catch
            // block.
            val map = jsonObject.toJavaObject(JavaMapTypeRef()) as HashMap<String, Any>
            HashMap(map)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun parseToHashMap(jsonObject: JSONObject): HashMap<String, Any>? {
        return try {
            val jsonString = jsonObject.toString()
            // The org.json object is serialized to text and reparsed, so the result holds whatever
            // fastjson produces from that text, not the original org.json values.
            com.alibaba.fastjson.JSONObject.parseObject(jsonString, JsonMapTypeRef())
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private class JsonMapTypeRef : com.alibaba.fastjson.TypeReference<HashMap<String, Any>>(

    )

    private class JavaMapTypeRef : TypeReference<HashMap<String, Any>>()

    fun toJsonArray(array: com.alibaba.fastjson.JSONArray?): JSONArray {
        return try {
            if (array == null) {
                JSONArray()
            } else {
                // fastjson's JSONArray is a List, so this goes through org.json's collection
                // constructor.
                JSONArray(array)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONArray()
        }
    }

    fun listToJsonArray(list: List<*>?): JSONArray {
        return try {
            if (list == null) {
                JSONArray()
            } else {
                JSONArray(list)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONArray()
        }
    }

    fun mapToJsonObject(map: Map<*, *>?): JSONObject {
        return try {
            if (map == null) {
                JSONObject()
            } else {
                JSONObject(map)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONObject()
        }
    }

    fun toJsonObject(obj: com.alibaba.fastjson.JSONObject?): JSONObject {
        return try {
            if (obj == null) {
                JSONObject()
            } else {
                JSONObject(obj)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JSONObject()
        }
    }
}
