/*
 * Response code and message; both fetchers fill it from every response.
 */
package com.cytavel.map.model.base

data class HLLBSErrorInfo(
    var errorCode: Int = 0,
    var errorMsg: String = ""
)
