package com.cytavel.middle.securitycenter.net.result

/**
 * A temporary OSS credential; expiration is in milliseconds.
 */
class OSSTokenResult {
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var expiration: Long = 0
}
