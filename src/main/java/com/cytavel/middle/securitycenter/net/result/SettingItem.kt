package com.cytavel.middle.securitycenter.net.result

/**
 * 一项安全设置。type 1 紧急联系人，2 自动分享，4 打开 url；status 1 表示未开启（显示“去开启”）。
 */
class SettingItem {
    var type: Int = 0
    var status: Int = 0
    var title: String? = null
    var subHeader: String? = null
    var tagUrl: String? = null
    var label: String? = null
    var url: String? = null
}
