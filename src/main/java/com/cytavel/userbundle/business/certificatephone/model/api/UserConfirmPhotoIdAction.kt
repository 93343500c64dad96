package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Confirms the name, id number and validity read from the card's photos (front and back urls). */
@ActionValue("user.certificate.confirmPhotoId")
class UserConfirmPhotoIdAction(
    var prosIdPhoto: String? = null,
    var consIdPhoto: String? = null,
    var type: Int = 0,
    var name: String? = null,
    var idNumber: String? = null,
    var idValidityDate: String? = null,
    var doubleLang: Boolean = false
) : BaseRequestInfo()
