package com.cytavel.alipayauth.base

import android.content.Context
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BaseAuthPlatform

/**
 * 支付宝授权平台：以授权串调起支付宝，成功时给出 AliAuthResultModel
 */
abstract class AliPayPlatform : BaseAuthPlatform() {

    abstract fun startAuth(context: Context, authInfo: AliPayAuthInfo, listener: AuthListener<AliAuthResultModel>)
}
