/*
 * Serializable data class holding three nullable user identifiers, each defaulting to null.
 */
package com.hello.skrecharge.business.common.model.api

import java.io.Serializable

data class UserInfo(
    var userNewId: String? = null,
    var userGuid: String? = null,
    var userId: String? = null
) : Serializable
