/*
 * Holds two exposure descriptors that share driv_apply_rule. Because they are declared var,
 * reassigning one changes it for every later trackExpose caller.
 */
package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverAuthExposeEvent

object DriverAuthExposeUbtLogValues {

    var EXPOSE_HITCH_GUID_NETWORK_RESULT = DriverAuthExposeEvent("driv_apply_rule", "network_result", "network_result", categoryId = "ecoexpress")

    var EXPOSE_HITCH_GUID_NETWORK_FAILED = DriverAuthExposeEvent("driv_apply_rule", "network_fail", "network_fail", categoryId = "ecoexpress")
}
