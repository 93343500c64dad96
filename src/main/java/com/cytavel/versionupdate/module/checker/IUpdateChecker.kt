package com.cytavel.versionupdate.module.checker

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter

/**
 * Decides, from the server's answer, whether the prompter shows an update.
 */
interface IUpdateChecker {
    fun onCheckResult(context: Context, updateInfo: UpdateInfo, prompter: IUpdatePrompter)
}
