/*
 * Exposure event data in which, unless given, contentId takes moduleId's value and exposureTimes
 * starts at 1.
 */
package com.alnovel.business.ubt.event

data class DriverAuthExposeEvent(
    var pageId: String = "",
    var moduleId: String = "",
    var contentId: String = moduleId,
    var exposureTimes: Int = 1,
    var categoryId:String = "hitch"
) : DriverAuthEvent() {
}
