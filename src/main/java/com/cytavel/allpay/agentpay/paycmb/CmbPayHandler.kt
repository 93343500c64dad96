package com.cytavel.allpay.agentpay.paycmb

import android.app.Activity
import com.cytavel.allpay.agentpay.activity.BankPayHandler

/**
 * 招商银行支付：打开银行支付地址，回到页面后查询订单
 */
class CmbPayHandler(activity: Activity) : BankPayHandler(activity)
