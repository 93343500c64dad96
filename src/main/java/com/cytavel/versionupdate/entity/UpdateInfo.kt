package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * One available update as the update check returns it: the package url and version, its notes
 * and whether it must be installed.
 */
data class UpdateInfo @JvmOverloads constructor(
    var url: String? = null,
    var appVersion: String? = null,
    var desc: String? = null,
    var size: String? = null,
    var isForce: Boolean = false,
    var needRemind: Int = 0,
    var updateType: Int = 0,
    var androidMinSdkVersion: String? = null,
    var graynessResult: GraynessResult? = null,
    var grayInProgress: Boolean? = null
) : Serializable
