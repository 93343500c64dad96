package com.cytavel.identityverify.model

/** The verification page's text to encrypt with the server's public key. */
class EncryptTextRequest {
    var text: String? = null
}
