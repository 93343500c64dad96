/*
 * Mutable holder for a driver-licence recognition result; OcrInfo.convert copies every field
 * except url, and it copies the three Long dates unchanged.
 */
package com.cytavel.middle.securitycenter.horizontal.model

/**
 * 驾驶证扫描返回结果
 */
class OcrGetResponse {
    var url: String? = null
    var name: String? = null
    var address: String? = null
    var number: String? = null
    var sex: String? = null
    var vehicleType: String? = null
    var issueDate: Long? = null
    var validStartDate: Long? = null
    var validEndDate: Long? = null
}
