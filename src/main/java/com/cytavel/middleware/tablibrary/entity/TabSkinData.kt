package com.cytavel.middleware.tablibrary.entity

/**
 * 当前生效的 tab 栏皮肤
 */
class TabSkinData {
    var picUrl: String? = null
    var suffix: String? = null
    var endTime: Long? = null
}
