/*
 * Request for the user.face.authInfo action, carrying mobile, card id, scene and encrypted uid;
 * card id and scene default to empty strings instead of null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.face.authInfo")
class GetUserFaceAuthInfoAction(
        var mobile: String? = null,
        var cardId: String = "",
        var scene: String = "",
        var encryptUid: String? = null
) : BaseRequestInfo()
