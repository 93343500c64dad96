package com.cytavel.bundlelibrary.constants

/**
 * 用户模块钱包、我的 tab 的注册标签（TabSelection.label）；SK 底部栏没有这两个 tab
 */
object HomeTabTags {
    const val WALLET = TabConstants.TAB_WALLET
    const val MINE = "mine"
}
