package com.cytavel.middle.securitycenter.entity

/**
 * 车辆核验结果：result true 或 code "1001" 通过，"2001"/"2002" 拒绝，"1002" 仍在核验。
 */
class CarCertResult {
    var result: Boolean? = null
    var code: String? = null
}
