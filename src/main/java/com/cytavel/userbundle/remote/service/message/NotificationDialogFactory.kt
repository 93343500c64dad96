/*
 * Builds, without showing it, the dialog that asks the user to turn on message notifications. The
 * content string is trimIndent-ed and wrapped in a SpannableString, and a
 * MessageNotificationDialogView becomes the dialog's content. Only after create() does apply fill
 * that view with the title, text, open and close button labels and the caller's callback. The
 * dialog is cancellable.
 */
@file:JvmName("NotificationDialogFactory")

package com.cytavel.userbundle.remote.service.message

import android.content.Context
import android.text.SpannableString
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView

/**
 * 构建[消息通知]弹窗
 */
fun createMessageNotificationDialog(
        context: Context,
        callback: MessageNotificationDialogView.OnClickCallback
): ProviderDialog {
    // 内容
    val message = context.resources.getString(R.string.message_notification_content).trimIndent()
    val spannableString = SpannableString(message)

    // 内容视图
    val content = MessageNotificationDialogView(context)

    // 弹窗
    return (HMUIDialogHelperV2.ContentViewBuilder(context))
        .setCancelable(true)
        .setContentView(content)
        .create()
        .apply {
            // 按钮文案
            val btnText = context.resources.getString(R.string.hmui_open_now)
            val btnCancel = context.resources.getString(R.string.hmui_close)

            // 标题
            val title = context.resources.getString(R.string.message_notification_title)

            content.setupView(
                title,
                spannableString,
                btnText,
                btnCancel,
                callback
            )
        }
}
