package com.cytavel.userbundle.business.autonym.result.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the status of the user's certification (the action of AutonymResultRequest in the
 * older command framework).
 */
@ActionValue("user.certificate.status")
class AutonymResultAction : BaseRequestInfo()
