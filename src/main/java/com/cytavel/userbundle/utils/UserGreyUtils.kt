/*
 * Tells whether the user has been assigned a given version of an A/B experiment.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

object UserGreyUtils {
    /**
     * 判断当前登录用户是否在实验的某个版本里
     */
    fun isInExperimentVersion(context: Context?, experimentId: String, defaultVersionID: String, versionID: String): Boolean {
        if (context == null) {
            // With no context the answer is always false.
            return false
        }
        val variables = AbTestManager.getInstance().getAbTestResult(context,
                experimentId, defaultVersionID)
        // defaultVersionID goes to the A/B manager, and only an exact match with versionID counts.
        return (variables.versionID == versionID)
    }
}
