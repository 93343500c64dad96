package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The businesses a suggestion can be about (name from the class: no file gives the action). */
@ActionValue("user.feedback.getBusiness")
class GetBusinessRequest : BaseRequestInfo()
