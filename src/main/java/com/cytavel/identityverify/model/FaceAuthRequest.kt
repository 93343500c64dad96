package com.cytavel.identityverify.model

/** The verification page's face check start: the authorization code that starts the face auth. */
class FaceAuthRequest {
    var authorizationCode: String? = null
}
