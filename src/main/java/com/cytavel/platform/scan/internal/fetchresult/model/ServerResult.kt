package com.cytavel.platform.scan.internal.fetchresult.model

/**
 * The server's reading of a code the app could not place: whether it can be used, and the link
 * (realValue) it stands for.
 */
class ServerResult {
    var available: Boolean = false
    var realValue: String? = null
}
