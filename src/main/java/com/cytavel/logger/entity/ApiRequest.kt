package com.cytavel.logger.entity

/** One failed gateway call as the network log records it. */
class ApiRequest {
    var action: String = ""
    var start: String = ""
    var end: String = ""
    var duration: Long = 0
    var network: String? = null
    var body: String = ""
    var errorMSg: String? = null
    var state: String = ""
}
