package com.cytavel.userbundle.business.setinfo.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The user configs asked for by key ("user.configs.apollo"): each key with its configured value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserConfigsApolloModel {
    var configs: Map<String, Any?>? = null
}
