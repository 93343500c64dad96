package com.cytavel.bundlelibrary.constants

/**
 * 按位置排列的底部 tab 标签，用于埋点中的 tab_name
 */
object TabTags {
    const val FIRST_TAB_TAG = TabConstants.TAB_HOME
    const val SECOND_TAB_TAG = TabConstants.TAB_ME
    const val THIRD_TAB_TAG = TabConstants.TAB_WALLET
    const val FOURTH_TAB_TAG = TabConstants.TAB_MEDIA
    const val FIFTH_TAB_TAG = TabConstants.TAB_DRIVER
}
