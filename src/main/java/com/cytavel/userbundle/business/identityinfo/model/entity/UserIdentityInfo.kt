package com.cytavel.userbundle.business.identityinfo.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The certified identity, masked: name, id number and the name of the certificate type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserIdentityInfo {
    var realName: String? = null
    var personalId: String? = null
    var certificateTypeName: String? = null
}
