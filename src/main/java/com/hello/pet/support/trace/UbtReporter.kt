/*
 * Turns the app's own event descriptors into hiubt tracker events and sends them through the
 * shared UbtTracker instance. Each public method copies the category, page and other ids into the
 * matching tracker event and attaches business info. Most methods then route the event through
 * sendEvent, while trackEvent calls the tracker directly. Overloads take either a ready map or
 * vararg pairs, which convertParams folds into a string map.
 */
package com.hello.pet.support.trace

import com.hello.pet.support.tracking.event.ClickEvent
import com.hello.pet.support.tracking.event.ExposeEvent2
import com.hello.pet.support.tracking.event.PageEvent
import com.hello.pet.support.tracking.event.PageOutEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * UBT上报
 */
object UbtReporter {
    /**
     * Category that every event data class uses when none is given.
     */
    const val defaultCategory = "miaowa"
    const val customUbtId = "pet_custom_ubt"
    private fun convertParams(vararg params: Pair<String, Any?>) = HashMap<String, String>().apply {
        params.forEach {
           // Pairs with a null value are dropped rather than stored as the text null, and a later
           // duplicate key overwrites an earlier one.
           if(it.second!=null){
               this[it.first] = it.second.toString()
           }
        }
    }

    private fun sendEvent(event: BaseUbtEvent) {
        UbtTracker.getInstance().track(event)
    }

    fun trackClick(event: ClickEvent,properties: HashMap<String, String>){
        sendEvent(ClickButtonEvent(event.categoryId,event.pageId,event.buttonName).putAllBusinessInfo(properties))
    }

    fun trackClick(event: ClickEvent, vararg properties: Pair<String, String>){
         // The vararg is spread back into convertParams, whose null check never drops anything
         // here because these pairs are non-null.
         sendEvent(ClickButtonEvent(event.categoryId,event.pageId,event.buttonName).apply {
             this.putAllBusinessInfo(convertParams( *properties))
         })
    }


    fun trackExpose(event: ExposeEvent2,properties: HashMap<String, String>?){
        sendEvent(ExposeEvent(
            event.categoryId,event.pageId,event.moduleId,event.contentId,event.exposureTimes)
            .apply {
             // A null map is sent as an empty one, so no business info is added.
             this.putAllBusinessInfo(properties?:HashMap())
        })
    }

    fun trackExpose(event: ExposeEvent2, vararg properties: Pair<String, String>){
        sendEvent(ExposeEvent(
            event.categoryId,event.pageId,event.moduleId,event.contentId,event.exposureTimes)
            .apply {
             this.putAllBusinessInfo(convertParams( *properties))
        })
    }

    fun trackPageView(pageEvent: PageEvent, properties: HashMap<String, String>) {
        sendEvent(
            PageViewEvent(pageEvent.categoryId, pageEvent.pageId).putAllBusinessInfo(
                properties
            )
        )
    }

    fun trackPageView(pageEvent: PageEvent, vararg properties: Pair<String, String>) {
        sendEvent(PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
            this.putAllBusinessInfo(convertParams( *properties))
        })
    }

    fun trackPageOut(event: PageOutEvent,properties: HashMap<String,String>?){
        sendEvent(PageViewOutEvent(event.categoryId,event.pageId).putAllBusinessInfo(properties?:HashMap()))
    }

    fun trackCustom(ubt:CustomUbtEvent){
        sendEvent(ubt)
    }

    fun trackEvent(event: UbtCustomEvent, properties: HashMap<String, String>) {
        // The given map is set as the event's params before tracking.
        event.setParams(properties)
        UbtTracker.getInstance().track(event)
    }
}
