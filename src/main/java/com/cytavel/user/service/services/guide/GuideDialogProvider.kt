package com.cytavel.user.service.services.guide

import android.content.Context
import com.cytavel.ui.app.dialog.ProviderDialog

/**
 * The returned dialog may be null, so check it before showing.
 */
interface GuideDialogProvider {
    /**
     * 消息通知引导弹框
     * @param context 上下文
     * @param listener 弹框回调
     * @return 弹框实例
     */
    fun getMessageSettingGuideDialog(context: Context, listener: GuideDialogListener): ProviderDialog?
}
