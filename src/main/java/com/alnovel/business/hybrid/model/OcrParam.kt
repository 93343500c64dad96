/*
 * Photo path and its type parsed from JSON; type is -1 and the path empty when absent.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParam (
        var type: Int = -1,
        var photoPath: String = ""
): Serializable
