/*
 * Page event data; equality compares pageId and categoryId, which defaults to "hitch".
 */
package com.alnovel.business.ubt.event

data class DriverDriverAuthPageEvent(
    var pageId: String = "",
    var categoryId:String = "hitch"
): DriverAuthEvent()
