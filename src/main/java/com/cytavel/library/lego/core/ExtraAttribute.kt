package com.cytavel.library.lego.core

/**
 * Extra attributes a module carries besides its data (e.g. the header's title, description and
 * url), set from the module entity when the card is applied.
 */
class ExtraAttribute {
    private var data: Any? = null

    fun getData(): Any? = data

    fun setData(data: Any?) {
        this.data = data
    }

    fun attributeMap(): Map<*, *>? = data as? Map<*, *>
}
