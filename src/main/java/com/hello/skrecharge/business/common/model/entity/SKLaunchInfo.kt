/*
 * Holds launch text, privacy item links, a login link and contract ids. Every field is nullable
 * and defaults to null, so Jackson fills only the keys present.
 */
package com.hello.skrecharge.business.common.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLaunchInfo(
    var title: String? = null,
    var contractLinks: ArrayList<PrivacyItem>? = null,
    var loginLink: String? = null,
    var noneLoginContractIds:IntArray? = null,
    var content: String? = null,
    var detainmentTitle: String? = null,
    var detainmentContent: String? = null
)
