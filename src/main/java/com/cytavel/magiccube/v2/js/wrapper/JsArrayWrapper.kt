/*
 * Wraps a QuickJS JSArray so Kotlin code can fill and read it without touching a released context.
 * Every method except getArray and getContext first checks the array's context. Once that context
 * is released, pushes silently return this and reads return null or 0. The undefined and null
 * checks both report true. Conversions hand off to JsConverter, and object elements are returned
 * as JsObjectWrapper instances.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.magiccube.v2.js.JsConverter
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONArray

class JsArrayWrapper constructor(
        jsContext: JSContext, jsonArray: JSONArray? = null, arr: JSArray? = null) : JsArrayApi {

    /**
     * An existing JSArray takes priority; otherwise the array is built from jsonArray, or empty
     * when both are null.
     */
    private val array = arr ?: if (jsonArray == null) {
        JSArray(jsContext)
    } else {
        JSArray(jsContext, jsonArray)
    }

    /**
     * Kept from the constructor argument and handed to wrappers made by getObject; the release
     * checks use array.context instead.
     */
    private val context = jsContext

    /**
     * Takes the context from the array itself, so both contexts match.
     */
    constructor(jsArray: JSArray) : this(jsArray.context, arr = jsArray)

    fun getArray() : JSArray {
        return array
    }

    override fun isReleased(): Boolean {
        return array.context.isReleased
    }

    override fun pushArray(another: JsArrayWrapper): JsArrayWrapper {
        if (array.context.isReleased) {
            return this
        }
        array.push(another.getArray())
        return this
    }

    override fun pushObject(another: JsObjectWrapper): JsArrayWrapper {
        if (array.context.isReleased) {
            return this
        }
        array.push(another.getJsObject())
        return this
    }

    override fun pushString(value: String): JsArrayWrapper {
        if(array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushDouble(value: Double): JsArrayWrapper {
        if(array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushBoolean(value: Boolean): JsArrayWrapper {
        if(array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushValue(value: JSValue): JsArrayWrapper {
        if(array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushInt(value: Int): JsArrayWrapper {
        if(array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun getValue(position: Int): Any? {
        if(array.context.isReleased) {
            return null
        }
        // Returns the raw element from QuickJS indexing, with no wrapping or conversion.
        return array[position]
    }

    override fun postToQueue(runnable: Runnable) {
        if(array.context.isReleased) {
            return
        }
        array.postEventQueue(runnable)
    }

    override fun length(): Int {
        if(array.context.isReleased) {
            return 0
        }
        return array.length()
    }

    override fun toArrayList(): ArrayList<Any?>? {
        if(array.context.isReleased) {
            return null
        }
        return JsConverter.toList(array)
    }

    override fun isUndefined(): Boolean {
        if(array.context.isReleased) {
            return true
        }
        return array.isUndefined
    }

    override fun getObject(position: Int): JsObjectApi? {
        if(array.context.isReleased) {
            return null
        }
        // Only elements that are JSObject get wrapped; any other element gives null.
        return (getValue(position) as? JSObject)?.run {
            // The label is needed because inside run the bare name context would resolve to the
            // element's own context property.
            JsObjectWrapper(this@JsArrayWrapper.context, obj = this)
        }
    }

    override fun isNull(): Boolean {
        if(array.context.isReleased) {
            return true
        }
        // Compares through equals with the value from JSObject.NULL().
        return array == JSObject.NULL()
    }

    fun getContext(): JSContext {
        return context
    }

}
