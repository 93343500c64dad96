/*
 * Serializable pair of an OCR type and photo path, defaulting to -1 and an empty path.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParam(var type: Int = -1, var photoPath: String = "") : Serializable
