package com.cytavel.allpay.agentpay.payccb

import android.app.Activity
import com.cytavel.allpay.agentpay.activity.BankPayHandler

/**
 * 建设银行数字人民币支付：打开银行支付地址，回到页面后查询订单
 */
class CcbRmbPayHandler(activity: Activity) : BankPayHandler(activity)
