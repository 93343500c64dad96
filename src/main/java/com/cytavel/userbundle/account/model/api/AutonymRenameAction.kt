/*
 * Request body for user.certificate.rename; name defaults to an empty string, not null.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.certificate.rename")
class AutonymRenameAction(val name: String? = "") : BaseRequestInfo()
