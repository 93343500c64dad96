package com.cytavel.userbundle.business.account.model.entity

/** One row of the add-account list: card type, tip, name and logo. */
class UserAccountTypeBean(
        var paymentInstitutionClassification: String,
        var activityMsg: String?,
        var typeName: String,
        var typeIcon: Int
)
