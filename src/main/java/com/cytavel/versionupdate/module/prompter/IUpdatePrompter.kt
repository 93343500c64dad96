package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * Shows the user an update the check found.
 */
interface IUpdatePrompter {
    fun showPromptActivity(context: Context, updateInfo: UpdateInfo)
}
