package com.cytavel.allpay.agentpay.payboc

import android.app.Activity
import com.cytavel.allpay.agentpay.activity.BankPayHandler

/**
 * 中国银行支付：打开银行支付地址，回到页面后查询订单
 */
class BocBankPayHandler(activity: Activity) : BankPayHandler(activity)
