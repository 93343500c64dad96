package com.cytavel.magiccube.v2.preload

/**
 * A request for a card's data: the url, its parameters (sent as a JSON body; none: GET).
 */
class WKRequest(val url: String, val params: Map<String, Any?>? = null)
