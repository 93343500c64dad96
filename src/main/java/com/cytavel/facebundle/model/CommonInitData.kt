package com.cytavel.facebundle.model

/** Start data shared by every provider; retry "1" skips the agreement page. */
class CommonInitData {
    var authAgreementResponse: AuthAgreementResp? = null
    var retry: String? = null
    var faceAuthHeadPortraitImg: String? = null
}
