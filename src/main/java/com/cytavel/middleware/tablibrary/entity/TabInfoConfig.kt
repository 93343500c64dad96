package com.cytavel.middleware.tablibrary.entity

/**
 * 已展示过的运营气泡 guid 列表
 */
class TabInfoConfig {
    var guidList: MutableList<String>? = ArrayList()
}
