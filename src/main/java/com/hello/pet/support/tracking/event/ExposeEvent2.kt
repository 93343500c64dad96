/*
 * Describes an exposure for UbtReporter.trackExpose.
 */
package com.hello.pet.support.tracking.event

import com.hello.pet.support.trace.UbtReporter.defaultCategory

/**
 * 曝光事件
 */
data class ExposeEvent2(
    var pageId:String="",
    var moduleId:String="",
    var contentId:String=moduleId,
    var exposureTimes:Int=1,
    var categoryId:String=defaultCategory,
):PetEvent(){
    override fun toString(): String {
        return "PetExposeEvent(pageId=$pageId, moduleId=$moduleId, contentId=$contentId, exposureTimes=$exposureTimes, categoryId=$categoryId)"
    }
}
