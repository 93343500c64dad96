/*
 * Serializable payload that getPublicKey returns wrapped in HiResponse; both nullable strings
 * default to empty.
 */
package com.cytavel.securitykit.model.entity

import java.io.Serializable

data class SecurityPubKeyInfo(
    val pubKey: String? = "",
    val ktoken: String? = ""
) : Serializable
