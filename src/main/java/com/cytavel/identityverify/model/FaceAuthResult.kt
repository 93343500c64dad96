package com.cytavel.identityverify.model

/** The face check's end for the page: code "success" with the provider's data, or "fail" with a message. */
class FaceAuthResult {
    var code: String? = null
    var data: String? = null
    var errMsg: String? = null
}
