/*
 * Defines the contract a card uses to drive JavaScript: registering bridges, supplying data and
 * params, running logic, evaluating expressions and firing lifecycle callbacks. MagicCardJsEngine
 * implements it by delegating to a JsRuntime.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.WkBridge

/**
 * 定义Js基本操作接口
 */
interface JsEngine {

    /**
     * 初始化Js引擎
     */
    fun initialize()

    /**
     * 添加Js桥接
     */
    fun addBridge(wkBridge: WkBridge)

    /**
     * 添加Js桥接
     */
    fun addBridge(descriptor: JsCallback)

    /**
     * 设置属性
     */
    fun setProperty(keyPath: String, value : Any)

    /**
     * 执行逻辑
     */
    fun runLogic(logic: String, data: HashMap<String, Any?>, fetchResult: Boolean)

    /**
     * 设置当前模板的数据
     */
    fun setData(map: HashMap<String, Any?>)

    /**
     * 设置参数
     */
    fun setParams(params: Map<String, String>)

    /**
     * 任一操作更新数据后，调用该方法
     */
    fun callOnUpdated(isParentVisible : Boolean)

    /**
     * Js引擎是否已初始化
     */
    fun isReady(): Boolean

    /**
     * Returns the data map the engine currently holds.
     */
    fun getData(): HashMap<String, Any?>

    /**
     * 执行脚本或表达式
     */
    fun evaluate(script: String?): Any?

    /**
     * 生命周期回调
     */
    fun callOnCreated()
    /**
     * Called when the card becomes visible; it pairs with callDidDisappear.
     */
    fun callDidAppear()
    fun callDidDisappear()
    /**
     * Final callback, sent after the card has disappeared.
     */
    fun callOnDestroyed()

    /**
     * 获取桥接实例映射表
     */
    fun getBridges(): Map<String, WkBridge>
}
