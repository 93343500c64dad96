/*
 * Defines the runtime underneath a JsEngine, which holds the bridges and data, runs logic and
 * receives lifecycle callbacks. Unlike JsEngine, its callOnUpdated takes no visibility flag, and
 * it keeps the result of the last run.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.WkBridge
import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper

/**
 * 定义Js运行时接口
 */
interface JsRuntime {

    /**
     * 增加桥接定义
     */
    fun addBridge(bridge: WkBridge)

    /**
     * Registers a callback that receives script results or errors.
     */
    fun addBridge(callback: JsCallback)

    /**
     * 获取桥接定义映射表
     */
    fun getBridges(): Map<String, WkBridge>

    /**
     * Runs logic text against the given data map.
     */
    fun runLogic(logic: String, data : HashMap<String, Any?>)

    fun getData(): HashMap<String, Any?>

    /**
     * 启动
     */
    fun start()

    /**
     * Js引擎是否已初始化
     */
    fun isReady(): Boolean

    /**
     * 设置正文数据（动态替换）
     */
    fun setData(data : HashMap<String, Any?>)

    /**
     * 设置参数
     */
    fun setParams(data : Map<String, String>)

    /**
     * 设置Js变量
     */
    fun setProperty(keyPath: String, value: Any)

    /**
     * Result of the most recent run, or null if there is none.
     */
    fun getLastResult() : JsObjectWrapper?

    /**
     * 生命周期回调
     */
    fun callOnCreated()
    fun callDidAppear()
    fun callDidDisappear()
    fun callOnUpdated()
    fun callOnDestroyed()
}
