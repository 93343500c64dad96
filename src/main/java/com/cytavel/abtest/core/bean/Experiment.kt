package com.cytavel.abtest.core.bean

/**
 * One experiment as the server assigns it: the version hit and its arguments, and what its
 * exposure report carries (stage, split key, cache expiry, whether it is reported one by one).
 */
data class Experiment(
    var experimentId: String = "",
    var versionId: String = "",
    var versionArgs: Map<String, String>? = null,
    var customParam: Map<String, String>? = null,
    var resultType: String? = null,
    var ubtResultType: String? = null,
    var loadTime: Long = 0,
    var stageId: Int = 0,
    var splitKey: String = "",
    var cacheExpireTime: String? = null,
    var isSync: Boolean? = null,
    var isMetrics: Boolean? = null
)
