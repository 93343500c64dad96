package com.cytavel.userbundle.business.account.model.entity

/** One bound withdrawal account; account is shown masked, unencryptedAccount is the plain one. */
class UserPayAccountInfoBean {
    var guid: String? = null
    var name: String? = null
    var account: String? = null
    var unencryptedAccount: String? = null
    var bindingCardType: String = ""
    var activityMsg: String? = null
}
