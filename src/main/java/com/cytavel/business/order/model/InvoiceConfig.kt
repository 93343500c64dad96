/*
 * Invoice settings: a nullable URL and a help flag, defaulting false.
 */
package com.cytavel.business.order.model

data class InvoiceConfig(
    var invoiceUrl: String? = null,
    var helpFlag: Boolean = false
)
