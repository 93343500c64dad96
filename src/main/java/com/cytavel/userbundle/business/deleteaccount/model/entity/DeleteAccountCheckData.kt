/*
 * Serializable holder for a delete-account check result, where code defaults to 101 and every
 * string defaults to empty.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import java.io.Serializable

class DeleteAccountCheckData : Serializable {
    var code: Int = 101
    var msg: String = ""
    var redirectUrl: String = ""
    var authToken: String = ""
    var authUrl: String = ""
}
