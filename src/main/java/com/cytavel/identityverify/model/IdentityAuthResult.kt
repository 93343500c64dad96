package com.cytavel.identityverify.model

/**
 * What the verification page sends back when it closes: "success" or another result, with the
 * token for the caller.
 */
class IdentityAuthResult {
    var authResult: String? = null
    var authToken: String? = null
}
