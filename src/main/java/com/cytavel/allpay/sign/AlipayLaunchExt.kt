package com.cytavel.allpay.sign

import android.content.Context

/**
 * 以签约参数拉起支付宝
 */
fun Context.launchAlipayParam(signParams: String) {
    AlipayLauncher.openSignParams(this, signParams)
}
