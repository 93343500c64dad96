package com.cytavel.user.service.services.recharge

import android.content.Context

/**
 * 余额充值服务
 */
interface RechargeService {

    /**
     * 打开充值页
     */
    fun recharge(context: Context)
}
