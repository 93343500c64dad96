package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether the account has a certified identity (result true), which decides how it may be deleted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserAccountIdentityCheck {
    var result: Boolean = false
}
