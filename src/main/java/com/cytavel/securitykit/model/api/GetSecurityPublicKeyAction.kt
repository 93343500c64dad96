/*
 * Request body that SecurityKitService.getPublicKey posts, carrying an optional deviceHash that
 * defaults to null.
 */
package com.cytavel.securitykit.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("retrieve.public.key")
class GetSecurityPublicKeyAction(var deviceHash: String? = null) :
    BaseRequestInfo()
