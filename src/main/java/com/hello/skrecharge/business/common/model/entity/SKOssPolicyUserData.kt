/*
 * Holds object storage upload policy values read from JSON, such as host, key, policy, signature
 * and expiry; the access key id maps to the JSON name ossaccessKeyId.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKOssPolicyUserData(
        var callback: String? = null,
        var expire: String? = null,
        var host: String? = null,
        var key: String? = null,
        @field:JsonProperty("ossaccessKeyId")
        var ossAccessKeyId: String? = null,
        var policy: String? = null,
        var signature: String? = null,
        var securityToken: String? = null
)
