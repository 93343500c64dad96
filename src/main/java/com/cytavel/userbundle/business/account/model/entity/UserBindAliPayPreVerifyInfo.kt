package com.cytavel.userbundle.business.account.model.entity

/** The certified name an Alipay account is bound under. */
class UserBindAliPayPreVerifyInfo {
    var name: String? = null
}
