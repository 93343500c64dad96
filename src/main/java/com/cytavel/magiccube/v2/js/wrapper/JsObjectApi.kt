/*
 * Contract for a wrapped QuickJS object: chainable setters, typed getters that may return null,
 * conversion to a map or org.json object, function lookup and invocation, and access to the raw
 * object and its context.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONObject

interface JsObjectApi {

    fun isReleased(): Boolean

    fun setInt(propertyName: String, value: Int): JsObjectApi

    fun setDouble(propertyName: String, value: Double): JsObjectApi

    fun setString(propertyName: String, value: String): JsObjectApi

    fun setMap(propertyName: String, map: Map<String, Any>?): JsObjectApi

    fun setObject(propertyName: String, another: JsObjectWrapper): JsObjectApi

    fun setValue(propertyName: String, value: JSValue): JsObjectApi

    fun getString(propertyName: String): String?

    fun getInt(propertyName: String): Int?

    fun getBoolean(propertyName: String): Boolean?

    fun getArray(propertyName: String) : JsArrayApi?

    fun getObject(propertyName: String): JsObjectApi?

    fun getMap(propertyName: String): HashMap<String, Any?>?

    fun toMap() : HashMap<String, Any?>?

    fun toJson(): JSONObject

    fun postToQueue(runnable: Runnable)

    /**
     * jsArrayWrapper supplies the call arguments and may be null.
     */
    fun executeFunction(functionName: String, jsArrayWrapper: JsArrayWrapper?)

    fun getContext() : JSContext

    /**
     * changeKey names the property whose value is checked for being a function.
     */
    fun hasFunction(changeKey: String): Boolean

    fun getRawObject(): JSObject

    fun isUndefined() : Boolean

    fun isNull() : Boolean
}
