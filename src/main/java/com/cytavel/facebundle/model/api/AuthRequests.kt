package com.cytavel.facebundle.model.api

import com.cytavel.facebundle.model.ResponseData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * The face-auth gateway requests. bio.auth.appAnt.init and bio.auth.process are the names the code
 * itself gives; the other four follow their pattern.
 */
@ActionValue("bio.auth.agreement")
class AuthAgreementRequest : BaseRequestInfo() {
    var transactionId: String? = null
}

@ActionValue("bio.auth.agreement.submit")
class SubmitAgreementRequest : BaseRequestInfo() {
    var transactionId: String? = null
    /** The agreement version the user authorised. */
    var ver: String? = null
}

@ActionValue("bio.auth.appAnt.init")
class AuthAppAntInitRequest(
    var transactionId: String? = null,
    /** The Aliyun SDK's device description. */
    var metaInfo: String? = null,
) : BaseRequestInfo()

@ActionValue("bio.auth.appVolc.init")
class AuthAppVolcInitRequest(
    var transactionId: String? = null,
    var provider: String? = null,
) : BaseRequestInfo()

@ActionValue("bio.auth.callback")
class AuthCallbackRequest : BaseRequestInfo() {
    var transactionId: String? = null
    var responseData: ResponseData? = null
}

/** The SDK's or the app's own check result, for the server to decide pass or fail. */
@ActionValue("bio.auth.process")
class AuthProcessRequest : BaseRequestInfo() {
    var transactionId: String? = null
    var code: Int? = null
    var msg: String? = null
    var extInfo: AuthProcessExtInfo? = null
}

class AuthProcessExtInfo {
    /** The recorded clip, AES-encrypted (the app's own check). */
    var videoStr: String? = null
    /** The AES key, RSA-encrypted with the server's public key. */
    var userEncryptAESKey: String? = null
    var reqKey: String? = null
    var bytedToken: String? = null
    var userVideoString: String? = null
    var userImageString: String? = null
    var aes: String? = null
    var sdkData: String? = null
    var riskInfo: String? = null
}
