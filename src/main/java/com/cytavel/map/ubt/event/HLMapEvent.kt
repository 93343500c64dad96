/*
 * Base event holding the string map that ubt sends as business info.
 */
package com.cytavel.map.ubt.event

open class HLMapEvent {
    var businessInfo: HashMap<String, String> = hashMapOf()

}
