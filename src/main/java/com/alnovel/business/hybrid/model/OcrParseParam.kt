/*
 * Serializable holder of parse request options, filled by Jackson, which skips unknown JSON keys;
 * all fields are optional except useNewProcess, which defaults to true.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParseParam(var needPersuad: String? = null,
                    var bizScene: String? = null,
                    var callbackId: String? = null,
                    var uploadType: Int? = 3,
                    var uploadTypes: Array<String>? = null,
                    var useNewProcess: Boolean = true) : Serializable
