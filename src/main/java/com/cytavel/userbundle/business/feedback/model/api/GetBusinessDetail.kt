package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** One business of the suggestion form by its type. The action name follows the class name. */
@ActionValue("user.feedback.getBusinessDetail")
class GetBusinessDetail(val type: Int) : BaseRequestInfo()
