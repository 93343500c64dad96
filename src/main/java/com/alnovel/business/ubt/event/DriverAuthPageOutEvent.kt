/*
 * Page-out event with a page id and a categoryId that defaults to "hitch".
 */
package com.alnovel.business.ubt.event

data class DriverAuthPageOutEvent(
    var pageId: String = "",
    var categoryId:String = "hitch"
): DriverAuthEvent()
