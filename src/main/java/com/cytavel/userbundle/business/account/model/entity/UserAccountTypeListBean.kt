package com.cytavel.userbundle.business.account.model.entity

/** The account kinds that may be added ("ALIPAY", "BANK"), in the server's order. */
class UserAccountTypeListBean {
    var paymentInstitutionClassifications: List<String>? = null
    var aliPayMsg: String? = null
}
