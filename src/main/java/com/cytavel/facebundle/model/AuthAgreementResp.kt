package com.cytavel.facebundle.model

/**
 * The face-auth agreement: status 1 asks the user to authorise (then submitted with ver), status 2
 * shows the declaration; url is the agreement page.
 */
class AuthAgreementResp {
    var status: Int? = null
    var url: String? = null
    var ver: String? = null
    var authItems: List<String>? = null
    var faceAuthHeadPortraitImg: String? = null
}

class AuthAgreementSubmitResp {
    /** 1 when the authorisation was recorded. */
    var status: Int? = null
}

class AuthAppAntInitResp {
    var certifyId: String? = null
}

class AuthAppVolcInitResp {
    var stsToken: String? = null
    var accessKey: String? = null
    var secretKey: String? = null
    var needVerify: Boolean? = null
    var refSource: Boolean? = null
    var videoPublicKey: String? = null
    var data: VolcCertData? = null
}

class VolcCertData {
    var bytedToken: String? = null
    var clientConfig: String? = null
}

/** authStatus 1: the face check passed. */
class AuthCallbackData {
    var authStatus: Int? = null
}

/** authStatus 1: the face check passed. */
class AuthProcessResp {
    var authStatus: Int? = null
}

/** The gateway envelope of bio.auth.process as AuthProcessApi reads it (code 0 is success). */
class HiAuthProcessResp {
    var code: Int = -1
    var msg: String? = null
    var data: AuthProcessResp? = null

    val isSuccess: Boolean
        get() = code == 0
}
