/*
 * Carries an error code and message given at construction; both stay mutable.
 */
package com.cytavel.map.model.poi

class HLPoiErrorInfo(code: Int, msg: String) {

    var errorMsg = ""

    var errorCode = code
    
    init {
        errorMsg = msg
    }
}
