/*
 * Request for the auth verification action, sending a mobile number, a verification token and an
 * encrypted uid, each defaulting to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.auth.verification")
class UserAuthVerificationAction(var mobile: String? = "",
                                 var verificationAuthToken: String? = "",
                                 var encryptUid: String? = ""
) : BaseRequestInfo()
