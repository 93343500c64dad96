/*
 * Generic holder pairing parsed OCR data of type T with a validation code and an image URL.
 */
package com.cytavel.middle.securitycenter.horizontal.model

class OcrResult<T>{
    var ocrInfo: T? = null
    var validateResult = 0
    var imageUrl: String? = ""
}
