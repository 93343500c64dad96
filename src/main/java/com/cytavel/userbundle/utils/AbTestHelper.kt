package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

/**
 * 用户模块的实验开关：实验当前版本等于命中版本时为 true
 */
object AbTestHelper {

    /**
     * @param experimentId 实验 id
     * @param defaultVersionId 服务端未返回前使用的默认版本
     * @param hitVersionId 视为命中的版本
     */
    @JvmStatic
    fun isHitExperiment(context: Context?, experimentId: String, defaultVersionId: String, hitVersionId: String): Boolean {
        // Without a context no experiment can be read, so the default (not hit) applies.
        if (context == null) {
            return false
        }
        val result = AbTestManager.getInstance().getAbTestResult(context, experimentId, defaultVersionId)
        return hitVersionId == result.versionID
    }
}
