/*
 * Carries one key and a value of any type, parsed from JSON and serializable.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHybridSpParam : Serializable {
    var spKey: String? = null
    var spValue: Any? = null
}
