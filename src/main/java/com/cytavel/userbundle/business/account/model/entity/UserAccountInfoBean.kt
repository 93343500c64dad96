package com.cytavel.userbundle.business.account.model.entity

/** The certified name and (masked) id number a bank card is bound under. */
class UserAccountInfoBean {
    var name: String? = null
    var idCard: String? = null
}
