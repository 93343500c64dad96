/*
 * Wraps a QuickJS JSObject for setting and reading properties, converting to maps or JSON, and
 * calling or registering functions. Each method that touches the object first checks whether its
 * context is released. If it is, the method returns this, null, false, true or an empty JSONObject
 * instead of reaching into QuickJS. Nested objects and arrays come back as new wrappers. Kotlin
 * callbacks are registered as JSFunction values through a private adapter that wraps each
 * invocation's receiver and arguments.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.magiccube.v2.js.JsConverter
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.quickjs.JavaVoidCallback
import org.json.JSONObject

open class JsObjectWrapper constructor(
        jsContext: JSContext, jsonObj: JSONObject? = null, obj: JSObject? = null
) : JsObjectApi {

    private val context = jsContext

    /**
     * An existing JSObject wins; otherwise one is built from jsonObj, or an empty object when both
     * are null.
     */
    private val jsObject = obj ?: if (jsonObj == null) {
        JSObject(jsContext)
    } else {
        JSObject(jsContext, jsonObj)
    }

    /**
     * Holds the same constructor argument as context; isReleased, setMap, getArray and getContext
     * read this one, while setCallback reads context.
     */
    private val jsContext = jsContext

    /**
     * Takes the context from the object, so the stored contexts and jsObject.context are the same.
     */
    constructor(jsObject: JSObject) : this(jsObject.context, obj = jsObject)

    /**
     * Checks the constructor context rather than jsObject.context, which the other methods check.
     */
    override fun isReleased(): Boolean {
        return jsContext.isReleased
    }

    override fun setInt(propertyName: String, value: Int): JsObjectApi {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(propertyName, value)
        return this
    }

    override fun setDouble(propertyName: String, value: Double): JsObjectApi {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(propertyName, value)
        return this
    }

    override fun setString(propertyName: String, value: String): JsObjectApi {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(propertyName, value)
        return this
    }

    override fun setMap(propertyName: String, map: Map<String, Any>?): JsObjectApi {
        if (jsObject.context.isReleased) {
            return this
        }
        // The map is turned into a JS value in jsContext by JsConverter before being set.
        jsObject.set(propertyName, JsConverter.toJsObject(map, jsContext))
        return this
    }

    override fun setObject(propertyName: String, another: JsObjectWrapper): JsObjectApi {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(propertyName, another.getJsObject())
        return this
    }

    override fun setValue(propertyName: String, value: JSValue): JsObjectApi {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(propertyName, value)
        return this
    }

    override fun getString(propertyName: String): String? {
        if (jsObject.context.isReleased) {
            return null
        }
        return jsObject.getString(propertyName)
    }
    
    override fun getInt(propertyName: String): Int? {
        if (jsObject.context.isReleased) {
            return null
        }
        return jsObject.getInteger(propertyName)
    }

    override fun getBoolean(propertyName: String): Boolean? {
        if (jsObject.context.isReleased) {
            return null
        }
        return jsObject.getBoolean(propertyName)
    }

    override fun getMap(propertyName: String): HashMap<String, Any?>? {
        if (jsObject.context.isReleased) {
            return null
        }
        // When getObject returns null, the method returns null instead of converting.
        val obj = jsObject.getObject(propertyName) ?: return null
        return JsConverter.toMap(obj)
    }

    override fun toMap(): HashMap<String, Any?>? {
        if (jsObject.context.isReleased) {
            return null
        }
        val obj = jsObject
        return JsConverter.toMap(obj)
    }

    override fun isUndefined(): Boolean {
        if (jsObject.context.isReleased) {
            return true
        }
        return jsObject.isUndefined
    }

    override fun isNull(): Boolean {
        if (jsObject.context.isReleased) {
            return true
        }
        return jsObject == JSObject.NULL()
    }

    override fun getObject(propertyName: String): JsObjectApi? {
        if (jsObject.context.isReleased) {
            return null
        }
        // The child wrapper is built with the secondary constructor, taking its context from the
        // child object.
        return jsObject.getObject(propertyName)?.run {
            JsObjectWrapper(this)
        }
    }

    override fun getArray(propertyName: String): JsArrayApi? {
        if (jsObject.context.isReleased) {
            return null
        }
        // Only JSArray values are wrapped; any other property value gives null.
        return jsObject[propertyName]?.run {
            (this as? JSArray)?.let {
                JsArrayWrapper(jsContext, arr = it)
            }
        }
    }

    override fun toJson(): JSONObject {
        // Released, undefined and JS null objects all give an empty JSONObject instead of calling
        // toJSONObject.
        if (jsObject.context.isReleased || jsObject.isUndefined || jsObject == JSObject.NULL()) {
            return JSONObject()
        }
        return jsObject.toJSONObject()
    }

    override fun postToQueue(runnable: Runnable) {
        if (jsObject.context.isReleased) {
            return
        }
        jsObject.postEventQueue(runnable)
    }

    override fun getContext(): JSContext {
        return jsContext
    }

    override fun hasFunction(changeKey: String): Boolean {
        if (jsObject.context.isReleased) {
            return false
        }
        // True only when the property holds a JSFunction; absent or other values give false.
        return jsObject[changeKey] is JSFunction
    }

    override fun executeFunction(functionName: String, jsArrayWrapper: JsArrayWrapper?) {
        if (jsObject.context.isReleased) {
            return
        }
        // Nothing runs when the property is not a function; a null wrapper passes a null argument
        // array to executeVoidFunction.
        if (hasFunction(functionName)) {
            jsObject.executeVoidFunction(functionName, jsArrayWrapper?.getArray())
        }
    }

    override fun getRawObject(): JSObject {
        return jsObject
    }

    fun getJsObject() = jsObject

    fun getJsContext() = jsContext

    fun setCallback(key: String, javaVoidCallback: (JsObjectApi, JsArrayApi) -> Unit) {
        if (jsObject.context.isReleased) {
            return
        }
        // The Kotlin lambda is adapted to QuickJS's JavaVoidCallback and stored under key as a
        // JSFunction, so script code can call it by that name on this object.
        val adapter = VoidCallbackAdapter(javaVoidCallback)
        val callback = JSFunction(context, adapter)
        jsObject.set(key, callback)
    }

    private class VoidCallbackAdapter(
            private val callback: (JsObjectApi, JsArrayApi) -> Unit
    ) : JavaVoidCallback {

        /**
         * Each call wraps the receiver and arguments in fresh wrappers whose contexts come from
         * those values.
         */
        override fun invoke(receiver: JSObject, args: JSArray) {
            callback(JsObjectWrapper(receiver), JsArrayWrapper(args))
        }
    }
}
