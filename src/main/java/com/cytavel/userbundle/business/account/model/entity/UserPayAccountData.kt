package com.cytavel.userbundle.business.account.model.entity

/** The user's bound withdrawal accounts with the switches for adding more. */
class UserPayAccountData {
    var payAccountList: List<UserPayAccountInfoBean>? = null
    var aliPayMsg: String? = null
    var aliPayNeedAuthSwitch: Boolean = true
    var bindingBankCardSwitch: Boolean = false
}
