package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks whether the certified name may be changed.
 */
@ActionValue("user.certificate.canRename")
class AutonymCanRenameAction : BaseRequestInfo()
