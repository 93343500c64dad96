/*
 * Describes a dialog the server can ask the app to show: title, text, close and header-background
 * flags, two buttons and a type, all nullable.
 */
package com.hello.skrecharge.business.common.model.entity

const val SHOW_DIALOG_BUTTON_ACTION_CLOSE = "close"
const val SHOW_DIALOG_BUTTON_ACTION_JUMP = "jump"

data class ShowDialogResult(
    /**
     * 标题
     */
    val title: String?,
    /**
     * 文案
     */
    val content: String?,
    val showClose: Boolean?,
    val showHeaderBg: Boolean?,
    val confirmButton: DialogButton?,
    val cancelButton: DialogButton?,
    /**
     * dialog type
     */
    val type: String?
)
