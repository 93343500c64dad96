/*
 * Request for face auth info, sending a name, a mobile number and a card id, each defaulting to
 * null, plus a non-null scene defaulting to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.face.authInfo.needlogin")
class UserFaceAuthInfoNeedLoginAction(var name: String? = null,
                                      var mobile: String? = null,
                                      var cardId: String? = null,
                                      var scene: String = ""
) : BaseRequestInfo()
