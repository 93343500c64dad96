package com.cytavel.platform.accountinfo.userzmxy.model

/**
 * The user's credit score setting for deposit-free riding.
 */
class UserZmxyAccountInfo {
    var zmxyFreeScore: Int = 0
}
