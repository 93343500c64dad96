package com.cytavel.userbundle.remote.service.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.user.service.services.recharge.RechargeService

/**
 * 充值：先打开透明的 RechargeTempActivity，由它向服务端查询该进哪个充值页
 */
class RechargeServiceImpl : RechargeService {

    override fun recharge(context: Context) {
        // Started by class name, as the router starts its pages.
        val intent = Intent().setClassName(context, "com.cytavel.userbundle.remote.service.pay.RechargeTempActivity")
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
