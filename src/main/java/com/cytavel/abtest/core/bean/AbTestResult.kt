package com.cytavel.abtest.core.bean

/**
 * What an experiment lookup gives the caller: the version to use and its arguments.
 * [type] tells where the version came from: 0 the server, 1 the local cache, 2 the default passed in.
 */
class AbTestResult @JvmOverloads constructor(
    val experimentId: String?,
    val versionID: String?,
    val versionArgs: Map<String, String>?,
    errorCode: Int = 0,
    errorInfo: AbTestErrorInfo? = null
) {
    val type: Int = errorCode
    val error: AbTestErrorInfo? = errorInfo
}
