/*
 * Request with no fields of its own, tagged only with the invoice-config action name.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.invoice.config")
class InvoiceConfigRequest : BaseRequestInfo() {
}
