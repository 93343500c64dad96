/*
 * Pairs the ds and hl login tokens from one JSON object. Either one may be null.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLoginByDsData(
    var ds: SKLoginByDsToken? = null,
    var hl: SKLoginByHlToken? =null
)
