package com.cytavel.userbundle.remote.service.message

import android.content.Context
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.user.service.services.guide.GuideDialogListener
import com.cytavel.user.service.services.guide.GuideDialogProvider
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView

/**
 * 消息通知引导弹框：点击按钮关闭弹框，再交给调用方的监听
 */
class MessageSettingGuideServiceImpl : GuideDialogProvider {

    override fun getMessageSettingGuideDialog(context: Context, listener: GuideDialogListener): ProviderDialog? {
        var dialog: ProviderDialog? = null
        dialog = createMessageNotificationDialog(context, object : MessageNotificationDialogView.OnClickCallback {
            override fun onClickCancel() {
                dialog?.dismiss()
                listener.onCancel()
            }

            override fun onClickConfirm() {
                dialog?.dismiss()
                listener.onConfirm()
            }
        })
        return dialog
    }
}
