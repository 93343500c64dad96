package com.cytavel.middle.securitycenter.net.request

/**
 * One uploaded recording fragment as reported to the server; times are in milliseconds.
 */
class ReportAudioRecordEntity {
    var ossPath: String? = null
    var ossResult: String? = null
    var recordStartTime: Long = 0
    var recordEndTime: Long? = null
    var orderGuid: String? = null
    var orderStatus: Int = 0
    var role: Int = 0
    var splitRecordStartTime: Long = 0
    var splitRecordEndTime: Long = 0
    var decibelMin: Double? = null
    var decibelMax: Double? = null
    var decibelAvg: Double? = null
}
