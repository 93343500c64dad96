/*
 * Holds a nullable entrance URL read from JSON and is Serializable for Java object serialization.
 */
package com.hello.skrecharge.business.common.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKRightData(
        var entranceUrl: String? = null
): Serializable
