package com.cytavel.middle.securitycenter.net.result

/**
 * 安全中心首页：乘客与车主各自的提示、安全专栏和安全设置（ecsortSet）。
 */
class SecurityMainResult {
    var passengerTips: List<SecurityCenterTip>? = null
    var driverTips: List<SecurityCenterTip>? = null
    var securityColumn: SecurityCenterColumn? = null
    var ecsortSet: SecurityCenterSettings? = null
}
