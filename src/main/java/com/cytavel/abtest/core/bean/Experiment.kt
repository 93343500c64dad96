package com.cytavel.abtest.core.bean

/** One experiment as the server assigns it: the version hit and its arguments. */
data class Experiment(
    var experimentId: String? = null,
    var versionId: String? = null,
    var versionArgs: Map<String, String>? = null,
    var customParam: Map<String, String>? = null,
    var resultType: String? = null,
    var ubtResultType: String? = null,
    var loadTime: Long = 0
)
