package com.cytavel.versionupdate.module.checker

import android.content.Context
import com.cytavel.versionupdate.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.utils.UpdateUtils

/**
 * Prompts when the server's version, or its grayness version, is newer than the installed one;
 * otherwise reports "no newer version" (2000) to the failure listener.
 */
open class DefaultUpdateChecker : IUpdateChecker {

    override fun onCheckResult(context: Context, updateInfo: UpdateInfo, prompter: IUpdatePrompter) {
        val current = installedVersion(context)
        if (isNewer(updateInfo.appVersion, current) || isNewer(updateInfo.graynessResult?.version, current)) {
            prompter.showPromptActivity(context, updateInfo)
        } else {
            (prompter as? BaseUpdatePrompter)?.showCallback?.onAbort()
            UpdateUtils.onUpdateError(2000, updateInfo, context.getString(R.string.app_update_latest_version))
        }
    }

    companion object {
        @JvmStatic
        fun installedVersion(context: Context): String? =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName

        /**
         * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
         * part counts as 0 and a non-numeric part as 0. An empty offer is never newer.
         */
        @JvmStatic
        fun isNewer(offered: String?, current: String?): Boolean {
            if (offered.isNullOrBlank()) {
                return false
            }
            val a = offered.split(".").map { it.trim().toIntOrNull() ?: 0 }
            val b = (current ?: "").split(".").map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) {
                    return x > y
                }
            }
            return false
        }
    }
}
