/*
 * Plain holder for an error's source, code and message; each field defaults to null.
 */
package com.cytavel.paycommon.model

class TPErrorSourceInfo {
    /**
     * 来源
     */
    var source: Int? = null

    /**
     * 错误码
     */
    var errorCode: String? = null

    /**
     * 错误信息
     */
    var errorMsg: String? = null
}
