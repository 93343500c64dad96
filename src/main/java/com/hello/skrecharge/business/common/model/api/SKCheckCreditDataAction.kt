/*
 * Request naming a product id, empty by default rather than null, with platform defaulting to
 * "16".
 */
package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.loan.bill.refreshUserAndPlan")
class SKCheckCreditDataAction(
    var productId: String? = "",
    val platform: String = "16",
) : BaseRequestInfo()
