package com.cytavel.bundlelibrary.constants

/**
 * 底部 tab 事件类型：切到一个 tab，或再次点中当前 tab
 */
object TabEventType {
    const val SELECTED = 1
    const val RESELECTED = 2
}
