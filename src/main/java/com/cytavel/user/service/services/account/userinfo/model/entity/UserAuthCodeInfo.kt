package com.cytavel.user.service.services.account.userinfo.model.entity

/** What an authorisation gives back: the token the partner uses for the user. */
class UserAuthCodeInfo {
    var accessToken: String? = null
}
