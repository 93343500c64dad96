package com.cytavel.userbundle.business.autonym.status.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One certificate type: its shown name and the value sent back when it is picked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CertificateInfo {
    var info: String? = null
    var value: Int? = null
}
