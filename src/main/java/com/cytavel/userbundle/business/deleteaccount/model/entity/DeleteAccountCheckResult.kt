package com.cytavel.userbundle.business.deleteaccount.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The answer to an account deletion check ("user.account.deleteCheck").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeleteAccountCheckResult {
    /** The checked code, sent again with the deletion. */
    var verifyCode: String? = null
}
