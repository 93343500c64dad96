/*
 * Mutable settings for one OCR model: names, messages, icon, certificate and OCR type, and URLs.
 * Every field has a default, so callers can set any subset by name.
 */
package com.cytavel.middle.securitycenter.horizontal.model

data class OcrModelConfig(
    var modelName: String? = null,
    var ocrDetailMsg: CharSequence? = null,
    var defaultIcon: Int = -1,
    var errorMsg: String? = "",
    var certificateType: String? = null,
    var ocrType: Int = 0b1100101,
    var url: String? = null,
    var describeName: String = "",
    var registerDescribe: String? = null,
    var defaultUrl: String? = null
)
