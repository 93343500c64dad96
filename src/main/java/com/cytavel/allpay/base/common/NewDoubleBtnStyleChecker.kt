/*
 * Decides whether a project is in the enabled group of the new double-button experiment. It looks
 * up the project's experiment by projectGuid in the configured experiment manager, and returns
 * false when there is no manager, the guid is null or empty, or no experiment matches.
 */
package com.cytavel.allpay.base.common

import android.content.Context
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.utils.PayLogger

/**
 * 判断是否命中新版双 Button 样式实验（基于 projectGuid）。
 * 实验管理器为空时不命中。
 */
object NewDoubleBtnStyleChecker {

    fun isNewDoubleBtnDetailStyle(context: Context, projectGuid: String?): Boolean {
        val manager = InitManager.getConfig()?.experimentProvider?.getExperimentManager()
            ?: return false

        if (projectGuid.isNullOrEmpty()) {
            return false
        }

        // The guid check above runs first, so a lookup is only made with a non-empty key.
        val experiment = manager.getExperiments(context)?.get(projectGuid)
        if (experiment == null) {
            PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid experiment==null isNew=false")
            return false
        }

        val result = manager.isExperimentEnabled(context, experiment)
        PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid isNew=$result")
        return result
    }
}
