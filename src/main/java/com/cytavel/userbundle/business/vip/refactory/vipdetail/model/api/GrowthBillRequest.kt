package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 成长值明细（分页，pageIndex 从 1 起）
 */
@ActionValue("aries.growth.getGrowthBill")
class GrowthBillRequest(val pageIndex: Int, val pageSize: Int) : BaseRequestInfo()
