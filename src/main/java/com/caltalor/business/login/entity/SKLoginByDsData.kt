/*
 * Groups the ds and hl login results, and ignores unknown JSON properties when deserializing.
 */
package com.caltalor.business.login.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLoginByDsData(
  var ds: SKUserAuthData? = null,
  var hl: SKLoginByHlToken? = null
)
