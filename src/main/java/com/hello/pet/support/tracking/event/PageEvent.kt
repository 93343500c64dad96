/*
 * Names a page view by page id and category for UbtReporter.trackPageView.
 */
package com.hello.pet.support.tracking.event

import com.hello.pet.support.trace.UbtReporter.defaultCategory

data class PageEvent(
    var pageId:String="",
    var categoryId:String=defaultCategory,
):PetEvent(){
    override fun toString(): String {
        return "PetPageEvent(pageId=$pageId, categoryId=$categoryId)"
    }
}
