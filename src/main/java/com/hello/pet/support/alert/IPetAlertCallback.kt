package com.hello.pet.support.alert

/**
 * Receives actions raised by a popup; returning true skips the popup's own handling.
 */
interface IPetAlertCallback {

    /**
     * @param action action
     * @param params 自定义字段
     *
     * @return true，消费，不需要父类继续处理
     */
    fun handleAction(action: String?, params: Map<String, Any>?): Boolean
}
