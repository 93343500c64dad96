/*
 * Request that lists users by mobile phone along with a validate id, both non-null and defaulting
 * to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.getUserListByPhone")
class UserDesensitizationByPhoneAction(var mobilePhone: String ="",var validateId: String = "") : BaseRequestInfo()
