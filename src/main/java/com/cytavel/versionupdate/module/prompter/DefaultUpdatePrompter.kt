package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

/**
 * The library's own prompt: the update screen.
 */
class DefaultUpdatePrompter : BaseUpdatePrompter() {
    override fun showPromptActivity(context: Context, updateInfo: UpdateInfo) {
        HelloVersionUpdateActivity.openActivity(context, updateInfo)
        showCallback?.onShow()
    }
}
