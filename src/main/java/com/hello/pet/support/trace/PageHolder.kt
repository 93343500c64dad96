/*
 * Holds one shared page event for the app home page, created once and returned on every call.
 */
package com.hello.pet.support.trace

import com.hello.pet.support.tracking.event.PageEvent

object PageHolder {
    private val page = PageEvent("miaowa_app_home")
    fun getPage(): PageEvent {
        return page
    }
}
