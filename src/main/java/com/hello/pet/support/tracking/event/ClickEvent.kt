/*
 * Describes a button click for UbtReporter.trackClick, with mutable fields and the shared default
 * category.
 */
package com.hello.pet.support.tracking.event

import com.hello.pet.support.trace.UbtReporter.defaultCategory

data class ClickEvent(
    var buttonName:String="",
    var pageId:String="",
    var categoryId:String=defaultCategory,
):PetEvent(){
    override fun toString(): String {
        return "PetClickEvent(buttonName=$buttonName, pageId=$pageId, categoryId=$categoryId)"
    }
}
