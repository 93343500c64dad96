package com.cytavel.bifrost.jsbridge.bean

/** The signed-in account's user info json, as far as a tiny app's login answer reads it. */
class BifrostUserInfo {
    var ticket: String? = null
    var guid: String? = null
    var token: String? = null
}
