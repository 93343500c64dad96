/*
 * Serializable URL and user-agent pair; Jackson skips unknown JSON keys, and both fields default
 * to empty strings.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OpenUrlParam(var url: String = "",
                   var userAgent: String = "") : Serializable
