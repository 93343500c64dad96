/*
 * Identity fields and a step number parsed from JSON; missing fields default to empty strings and
 * 0.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceParam(
    var idCardName: String = "",
    var idCardNumber: String = "",
    var idPlateNum:String = "",
    var step:Int = 0
) : Serializable
