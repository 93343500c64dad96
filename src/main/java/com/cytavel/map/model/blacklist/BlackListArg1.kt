/*
 * Holds app key, timestamp, source and signature strings, each defaulting to empty.
 */
package com.cytavel.map.model.blacklist

data class BlackListArg1(
    var appKey: String = "",
    var timestamp: String = "",
    var src: String = "",
    var signature: String = "",
)
