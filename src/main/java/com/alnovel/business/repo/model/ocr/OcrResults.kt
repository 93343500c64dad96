/*
 * Wraps a list of OcrResult entries, which is null until assigned.
 */
package com.alnovel.business.repo.model.ocr

class OcrResults {
    var ocrResults: List<OcrResult>? = null
}
