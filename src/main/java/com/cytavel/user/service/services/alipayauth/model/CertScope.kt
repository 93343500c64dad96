package com.cytavel.user.service.services.alipayauth.model

/**
 * The scope a real-name certification is asked for; str is the scope the server's auth-info call
 * takes ("sfc" for the hitch service). DEFAULT asks for the account's own Alipay auth.
 */
enum class CertScope(val str: String) {
    DEFAULT(""),
    SFC("sfc")
}
