package com.cytavel.middle.securitycenter.net.result

/** 首页顶部的一条安全提示 */
class SecurityCenterTip {
    var content: String? = null
    var icon: String? = null
}
