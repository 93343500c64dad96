/*
 * Holds two nullable URL strings, url and urlShow, both null until assigned.
 */
package com.alnovel.business.repo.model.ocr

class OcrTimesOutResult {

    var url: String? = null
    var urlShow: String? = null
}
