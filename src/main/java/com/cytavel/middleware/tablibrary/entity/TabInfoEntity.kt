package com.cytavel.middleware.tablibrary.entity

/**
 * 服务端下发的底部 tab 运营配置：每个 tab 的运营信息与整条 tab 栏的皮肤
 */
class TabInfoEntity {
    var tabInfoList: MutableList<TabInfo>? = null
    var backgroundInfo: TabBackgroundInfo? = null
}

/**
 * 单个 tab 的运营信息，checked/unchecked 分别对应选中与未选中状态
 */
class TabInfo {
    var guid: String? = null
    var tabType: String? = null
    var tabName: String? = null
    var showType: String? = null
    var content: String? = null
    var checkedPicUrl: String? = null
    var uncheckedPicUrl: String? = null
    var checkedSuffix: String? = null
    var uncheckedSuffix: String? = null
    var alwaysShow: Boolean? = false
    var showMomentRedPoint: Boolean? = false
    var endTime: Long? = null
}

/**
 * tab 栏皮肤：背景图（或 lottie json）与文字颜色
 */
class TabBackgroundInfo {
    var picUrl: String? = null
    var suffix: String? = null
    var checkedColor: String? = null
    var uncheckedColor: String? = null
    var endTime: Long? = null
}
