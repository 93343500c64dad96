package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.google.gson.annotations.SerializedName

/** Asks the server to read the card's photos (front and back urls); doubleLang for a bilingual card. */
@ActionValue("user.certificate.okrPhotoId")
class UserOkrPhotoIdAction(
    var prosIdPhoto: String? = null,
    var consIdPhoto: String? = null,
    @SerializedName("doubleLang")
    var isDoubleLang: Boolean = false
) : BaseRequestInfo()
