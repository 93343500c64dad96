package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 退押金，附退款原因
 */
@ActionValue("user.deposit.refund")
class RefundApiAction(val reasonDesc: ArrayList<String>?) : BaseRequestInfo()
