/*
 * Holds nullable device identifiers, event time, client id and user, serializable as one object.
 */
package com.hello.skrecharge.business.common.model.api

import java.io.Serializable

/**
 * 设备基础信息
 * @param clientEventTime 客户端事件时间
 * @param clientId 客户端唯一标识符
 */
data class DeviceInfo(
    var oaid: String? = null,
    var imei: String? = null,
    var androidId: String? = null,
    var clientEventTime: Long? = null,
    var clientId: String? = null,
    var _user: UserInfo? = null) : Serializable {
    /**
     * These are body properties, so the data-class equals, hashCode, toString and copy skip os and
     * systemCode.
     */
    val os: String = "android"
    val systemCode: String = "Zxh02"
}
