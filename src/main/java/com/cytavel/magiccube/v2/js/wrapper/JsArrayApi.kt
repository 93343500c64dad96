/*
 * Contract for a wrapped QuickJS array: chainable push methods that each return the concrete
 * wrapper, indexed reads, length and list conversion, and checks for undefined or null.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSValue

interface JsArrayApi {

    fun isReleased(): Boolean

    //push 至数组
    fun pushValue(value: JSValue): JsArrayWrapper

    fun pushArray(another: JsArrayWrapper): JsArrayWrapper

    fun pushObject(another: JsObjectWrapper): JsArrayWrapper

    fun pushInt(value: Int): JsArrayWrapper

    fun pushDouble(value: Double): JsArrayWrapper

    fun pushString(value: String): JsArrayWrapper

    fun pushBoolean(value: Boolean): JsArrayWrapper

    //取出数组中数据
    fun getValue(position: Int): Any?

    fun getObject(position: Int): JsObjectApi?

    fun postToQueue(runnable: Runnable)

    fun length(): Int

    /**
     * Nullable; the wrapper returns null once its context is released.
     */
    fun toArrayList() : ArrayList<Any?>?

    fun isUndefined() : Boolean

    fun isNull() : Boolean
}
