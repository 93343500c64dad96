package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The businesses a suggestion can be about. The action name follows the class name. */
@ActionValue("user.feedback.getBusiness")
class GetBusinessRequest : BaseRequestInfo()
