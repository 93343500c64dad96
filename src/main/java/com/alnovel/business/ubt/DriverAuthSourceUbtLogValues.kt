/*
 * Supplies a new DriverAuthSourceLogEvent on each call, which is sent through its onEvent.
 */
package com.alnovel.business.ubt

object DriverAuthSourceUbtLogValues {
    fun getSOURCE_DRIVER_CERTIFIED_FIRST() = DriverAuthSourceLogEvent("__cust_event_2", "车主认证并通过")
}
