package com.cytavel.allpay.agentpay.paycmbc

import android.app.Activity
import com.cytavel.allpay.agentpay.activity.BankPayHandler

/**
 * 民生银行支付：打开银行支付地址，回到页面后查询订单
 */
class CmbcBankPayHandler(activity: Activity) : BankPayHandler(activity)
