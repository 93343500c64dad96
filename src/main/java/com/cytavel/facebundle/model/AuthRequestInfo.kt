package com.cytavel.facebundle.model

import java.io.Serializable

/**
 * The face-auth start data the server hands the caller (FaceAuthConfig.data, a JSON string):
 * which provider runs the check and each provider's init data.
 */
class AuthRequestInfo {
    var transactionId: String? = null
    /** ALI_ANT, VOLC_ENGINE, HELLO_VOLC_ENGINE, HELLO_BIO_AUTH, TENCENT or HELLOTENCENT. */
    var provider: String? = null
    var authMethod: String? = null
    var requestData: AuthRequestData? = null
}

class AuthRequestData {
    var commonInitData: CommonInitData? = null
    var tencentRequestData: TencentRequestData? = null
    var helloBioAuthInitData: HelloBioAuthInitData? = null
}

/** Init data of the app's own video check (HelloFaceVerifyAct). */
class HelloBioAuthInitData {
    var extInfo: HelloBioAuthExtInfo? = null
    var videoPublicKey: String? = null
    var authType: Int? = null
}

/** Images the app's own video check shows. */
class HelloBioAuthExtInfo : Serializable {
    var adImgUrl: String? = null
    var checkSucceedImg: String? = null
    var helmetVerifyFailedImg: String? = null
}
