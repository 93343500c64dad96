/*
 * Serializable holder of an auth token, an auth URL and a DeleteAccountCheckData list; every field
 * is nullable and defaults to null.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

import java.io.Serializable

class UserDeleteCheckBean(
    var authToken: String? = null,
    var authUrl: String? = null,
    var interceptList: List<DeleteAccountCheckData>? = null
) :Serializable
