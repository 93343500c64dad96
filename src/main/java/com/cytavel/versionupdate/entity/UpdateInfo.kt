package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * One available update as the update check returns it: the package url and version, its notes
 * and whether it must be installed.
 */
data class UpdateInfo(
    var url: String? = null,
    var appVersion: String? = null,
    var desc: String? = null,
    var size: Long = 0,
    var isForce: Boolean = false
) : Serializable
