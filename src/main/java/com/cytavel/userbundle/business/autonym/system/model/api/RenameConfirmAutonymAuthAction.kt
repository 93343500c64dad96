/*
 * Request for the rename confirmation action, carrying a face order id and a name, both defaulting
 * to empty.
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.certificate.renameConfirm")
class RenameConfirmAutonymAuthAction(val faceOrderId: String? = "", val name: String? = "") : BaseRequestInfo()
