package com.cytavel.bundlelibrary.constants

/**
 * 底部 tab 的注册标签（TabSelection.label），服务端 tabType 以 TabTypeEnum 名对应
 */
object TabConstants {
    const val TAB_HOME = "skHome"
    const val TAB_ME = "skMine"
    const val TAB_WALLET = "wallet"
    const val TAB_MEDIA = "media"
    const val TAB_DRIVER = "driver"
}
