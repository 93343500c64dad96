/*
 * Names a page exit by page id and category for UbtReporter.trackPageOut.
 */
package com.hello.pet.support.tracking.event

import com.hello.pet.support.trace.UbtReporter.defaultCategory

data class PageOutEvent(
    var pageId:String="",
    var categoryId:String=defaultCategory,
):PetEvent(){
    override fun toString(): String {
        return "PetPageOutEvent(pageId=$pageId, categoryId=$categoryId)"
    }
}
