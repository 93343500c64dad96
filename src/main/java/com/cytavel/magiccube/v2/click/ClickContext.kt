/*
 * Describes a click by an integer code and two optional maps; the template-backed implementation
 * re-reads both maps from the template on each access.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.template.ViewTemplate

interface ClickContext {
    val code:Int
    val data: Map<String, Any?>?
    val extras: Map<String, Any?>?

    companion object{
        const val DEFAULT_CODE = 0
        const val CLICK_CODE = 3001
    }

    class TemplateClickContext(private val template: ViewTemplate, override val code:Int) : ClickContext {
        @Suppress("UNCHECKED_CAST")
        override val data: Map<String, Any?>?
            get() = template.dataContext()?.data as? Map<String, Any?>
        @Suppress("UNCHECKED_CAST")
        override val extras: Map<String, Any?>?
            get() = template.indexedContext()?.data as? Map<String, Any?>
    }
}
