/*
 * Tracking event keyed by pointId, whose categoryId defaults to "platform".
 */
package com.cytavel.map.ubt.event

data class HLMapCustomEvent(var pointId: String = "", var categoryId: String = "platform") : HLMapEvent()
