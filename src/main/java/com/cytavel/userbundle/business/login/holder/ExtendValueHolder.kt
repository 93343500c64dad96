/*
 * Keeps one process-wide string in a singleton object. setExtendValue ignores null so a missing
 * value never wipes a stored one, while clearExtendValue resets it to empty.
 */
package com.cytavel.userbundle.business.login.holder

/**
 * 功能描述：扩展值持有类
 */
object ExtendValueHolder {

    /** 扩展值 key */
    const val EXTEND_VALUE_KEY = "extend_value"

    /** 当前的扩展值 */
    private var extendValue: String = ""

    /**
     * 获取扩展值
     */
    fun getExtendValue(): String {
        return extendValue
    }

    /**
     * 设置扩展值，传入 null 时保持原值
     */
    fun setExtendValue(value: String?) {
        if (value != null) {
            extendValue = value
        }
    }

    /**
     * 清空扩展值
     */
    fun clearExtendValue() {
        extendValue = ""
    }
}
