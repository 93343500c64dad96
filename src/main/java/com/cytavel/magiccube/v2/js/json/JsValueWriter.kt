/*
 * Turns arbitrary Kotlin or JSON values into QuickJS values and appends them to a wrapped JS
 * array. Primitives go straight to the matching push call. Maps, lists and org.json or fastjson
 * containers are first normalized to org.json through JsonConverter, then built as new JS objects
 * or arrays in the array's context.
 */
package com.cytavel.magiccube.v2.js.json

import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper
import com.quickjs.JSValue
import org.json.JSONArray
import org.json.JSONObject

object JsValueWriter {

    // Converts the value to its JS form and pushes it onto the array; unsupported types are skipped
    fun appendValue(jsArray: JsArrayWrapper, value: Any?) {
        when (value) {
            // A null becomes an explicit JS null element rather than being dropped.
            null -> jsArray.pushValue(JSValue.NULL())
            is Int -> jsArray.pushInt(value)
            is Boolean -> jsArray.pushBoolean(value)
            is Float -> jsArray.pushDouble(value.toDouble())
            is String -> jsArray.pushString(value)
            is Double -> jsArray.pushDouble(value)
            is Map<*, *> -> JsObjectWrapper(
                jsArray.getContext(),
                JsonConverter.mapToJsonObject(value)
            ).also {
                // Each nested container is built with jsArray.getContext(), the context the target
                // array wrapper was constructed with.
                jsArray.pushObject(it)
            }
            is List<*> -> JsArrayWrapper(
                jsArray.getContext(),
                JsonConverter.listToJsonArray(value)
            ).also {
                // Lists take the same route as maps through JsonConverter.listToJsonArray, which
                // yields an empty array instead of failing when conversion throws.
                jsArray.pushArray(it)
            }
            is JSONObject -> JsObjectWrapper(
                jsArray.getContext(),
                value
            ).also {
                jsArray.pushObject(it)
            }
            is JSONArray -> JsArrayWrapper(
                jsArray.getContext(),
                value
            ).also {
                jsArray.pushArray(it)
            }
            is com.alibaba.fastjson.JSONObject -> JsObjectWrapper(
                jsArray.getContext(),
                JsonConverter.toJsonObject(value)
            ).also {
                jsArray.pushObject(it)
            }
            is com.alibaba.fastjson.JSONArray -> JsArrayWrapper(
                jsArray.getContext(),
                JsonConverter.toJsonArray(value)
            ).also {
                jsArray.pushArray(it)
            }
        }
    }
}
