/*
 * Click event holding a button name and page id, with categoryId defaulting to "hitch".
 */
package com.alnovel.business.ubt.event

data class DriverAuthClickEvent(
    var buttonName: String = "",
    var pageId: String = "",
    var categoryId:String = "hitch"
): DriverAuthEvent()
