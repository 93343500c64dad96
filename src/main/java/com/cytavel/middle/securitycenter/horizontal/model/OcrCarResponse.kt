/*
 * Mutable holder for a vehicle-licence recognition result; OcrH5CarInfo.convert copies its num,
 * serial, brand and color.
 */
package com.cytavel.middle.securitycenter.horizontal.model

/**
 * 行驶证扫描返回结果
 */
class OcrCarResponse {
    var num: String? = null
    var url: String? = null
    var brand: String? = null
    var color: String? = null
    var serial: String? = null
    var isSuccess: Boolean? = false
    var type: String? = null
}
