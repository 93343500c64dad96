package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * A grayness (staged) release the server offers this user: its test id, package url, version and
 * notes.
 */
data class GraynessResult(
    var testId: String? = null,
    var url: String? = null,
    var version: String? = null,
    var desc: String? = null
) : Serializable
