/*
 * Request for the rebind-mobile action, carrying the face order id, the new and old mobile
 * numbers, a code and an encrypted uid; changeType defaults to 0 and the token to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.retrieve.rebindMobile")
class RebindMobileAction(var faceOrderId: String? = "",
                         var mobile: String? = "",
                         var oldMobile: String? = "",
                         var code: String? = "",
                         var encryptUid: String? = null,
                         var changeType: Int = 0,
                         var verificationAuthToken: String = ""
) : BaseRequestInfo()
