package com.cytavel.userbundle.business.autonym.status.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * certificateType 1: the number is a mainland id card, which has its own certification.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class InterceptIdCardInfo {
    var certificateType: Int? = null
}
