/*
 * Paged request for the "user.deposit.detail" action, taking a caller-given offset and a fixed
 * page size of 20.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.deposit.detail")
class PayHistoryAction(
    /**
     * 分页 偏移offset，从0开始
     */
    val offset: Int = 0
) : BaseRequestInfo() {
    /**
     * count 分页 条数
     */
    val limit: Int = 20
}
