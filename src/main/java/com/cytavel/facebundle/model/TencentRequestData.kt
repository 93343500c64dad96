package com.cytavel.facebundle.model

/** The Tencent face SDK's start data, signed by the server. videoMode 0..3 picks the video upload. */
class TencentRequestData {
    var orderNo: String? = null
    var appId: String? = null
    var version: String? = null
    var nonce: String? = null
    var userId: String? = null
    var sign: String? = null
    var videoMode: Int? = null
    var videoPublicKey: String? = null
    var videoEncryptIV: String? = null
    var uploadImage: Boolean = false
}

class ResponseData {
    var tencentResponseData: TencentResponseData? = null
}

class TencentResponseData {
    var error: TencentErrorInfo? = null
    var encryptAESKey: String? = null
    var identifyStr: String? = null
    var userImageString: String? = null
    var userVideoString: String? = null
    var userEncryptAESKey: String? = null
}

class TencentErrorInfo {
    var domain: String? = null
    var code: String? = null
    var desc: String? = null
    var reason: String? = null
}
