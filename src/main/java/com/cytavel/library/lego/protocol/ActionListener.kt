package com.cytavel.library.lego.protocol

/**
 * What a DSL card asks of its Lego card: a native call ("legoCallNative://..." url with the
 * card's params) or a data event (an action name with its params) for the page.
 */
interface ActionListener {
    fun onCallNative(url: String, params: Map<String, Any?>) {}

    fun onDataEvent(action: String, params: HashMap<String, Any?>) {}
}
