/*
 * Mirrors UserDeleteCheckBean field for field: a nullable auth token, auth URL and
 * DeleteAccountCheckData list, all defaulting to null, and Serializable.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

import java.io.Serializable

class UserOffDeleteCheckBean(
        var authToken: String? = null,
        var authUrl: String? = null,
        var interceptList: List<DeleteAccountCheckData>? = null
) : Serializable
