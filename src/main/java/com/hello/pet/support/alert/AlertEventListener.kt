package com.hello.pet.support.alert

/**
 * 弹窗事件监听器
 */
interface AlertEventListener {
    /**
     * 处理弹窗事件
     * @param action 事件动作标识
     * @param params 额外参数
     * @return 是否已处理该事件
     */
    fun onAlertEvent(action: String, params: Map<String, Any>?): Boolean
}
