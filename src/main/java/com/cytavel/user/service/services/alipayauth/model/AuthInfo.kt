package com.cytavel.user.service.services.alipayauth.model

/** An Alipay authorisation's result: the auth code Alipay gave. */
class AuthInfo(val authCode: String?)
