/*
 * Builds query strings by appending key=value pairs, used to add the signed-in user's guid, token
 * and phone to a URL.
 */
package com.alnovel.business.util

import com.cytavel.dbbundle.account.AccountManager

/**
 * Appends standard user query params (userguid, token, phone) to origin URL.
 */
fun appendUserParams(originUrl: String): String {
    val userId = AccountManager.getInstance().getUserInfo().getGuid()
    val token = AccountManager.getInstance().getAccountInfo().getToken()
    val phone = AccountManager.getInstance().getUserInfo().getMobile()
    return originUrl.trim().appendParams(
        arrayListOf(
            "userguid" to userId,
            "token" to token,
            "phone" to phone
        )
    )
}

fun String.appendParams(params: List<Pair<String, String?>>): String {
    if (params.isEmpty()) return this
    val builder = StringBuilder(this)
    builder.append(if (this.contains("?")) "&" else "?")
    // Each pair is written as key=value without URL encoding, and a null value appends the text
    // "null"; e.g. "a.com?x=1" with (k, v) gives "a.com?x=1&k=v".
    params.forEach { p ->
        val key = if (builder.last() == '?' || builder.last() == '&') "${p.first}" else "&${p.first}"
        builder.append(key).append("=").append(p.second)
    }
    return builder.toString()
}
