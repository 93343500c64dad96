package com.cytavel.magiccube.v2.preload

/**
 * The answer to a [WKRequest]: code 0 with the data, or the failure code and message.
 */
class WKResponse<T>(val code: Int, val msg: String?, val data: T?) {
    val isSuccess: Boolean
        get() = code == 0
}
