/*
 * Request that looks up a user by personal id along with a validate id, both non-null and
 * defaulting to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.getUserDesensitizationByPersonalId")
class UserDesensitizationAction(var personalId: String ="",var validateId: String = "") : BaseRequestInfo()
