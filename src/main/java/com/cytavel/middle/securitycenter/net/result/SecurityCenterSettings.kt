package com.cytavel.middle.securitycenter.net.result

/** 安全设置区 */
class SecurityCenterSettings {
    var title: String? = null
    var setList: List<SettingItem>? = null
}
