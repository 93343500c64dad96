package com.cytavel.middle.securitycenter.net.result

/** 用户的录音授权状态：soundAuthStatus "1" 表示已授权 */
class GetRecordStatusResult {
    var soundAuthStatus: String? = null
}
