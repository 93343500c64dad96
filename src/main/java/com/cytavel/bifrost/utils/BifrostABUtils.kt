/*
 * Enables permission requests only when BiFrostConfig's mPaaSPermission flag is set and the
 * version assigned in a fixed A/B experiment matches one specific version id.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bifrost.services.BiFrostConfig

object BifrostABUtils {
    fun getIsOpenPermissionRequest(context: Context): Boolean {
        // 如果未开启 mPaaS 权限配置，直接返回 false
        if (!BiFrostConfig.instance.mPaaSPermission) {
            return false
        }
        // 检查 A/B 实验组
        return CytaVelAbTest.getInstance().getExperiment(
            context,
            "202312071924078784",
            "202312071924090158"
        ).versionID == "202312071924090158"
    }
}
