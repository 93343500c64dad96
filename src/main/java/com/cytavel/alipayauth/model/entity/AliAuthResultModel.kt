package com.cytavel.alipayauth.model.entity

/**
 * 支付宝授权成功的结果：authCode 交给服务端换取用户信息
 */
class AliAuthResultModel(val authCode: String?)
