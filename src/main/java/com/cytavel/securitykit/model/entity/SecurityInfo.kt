/*
 * Serializable holder pairing a list of strings with a public key and token, both defaulting to
 * empty strings.
 */
package com.cytavel.securitykit.model.entity

import java.io.Serializable

data class SecurityInfo(
    val encryptList: ArrayList<String> = arrayListOf(),
    val pubKey: String? = "",
    val kToken: String? = ""
) : Serializable
