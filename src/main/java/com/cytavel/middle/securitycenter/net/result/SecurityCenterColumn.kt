package com.cytavel.middle.securitycenter.net.result

/** 安全专栏：moreFlag 为 true 时列表尾部显示“更多”，打开 moreUrl */
class SecurityCenterColumn {
    var title: String? = null
    var columnItems: List<ColumnItem>? = null
    var moreFlag: Boolean = false
    var moreUrl: String? = null
}
