/*
 * Process-wide group and stage that crash reports attach as pageKey and moduleKey. Both start at
 * STARTUP. setScope sets both at once, and resetScope sets both to NONE.
 */
package com.cytavel.startupprotect.protection

/**
 * 记录当前所处的分组与阶段，上报异常时使用
 */
object ProtectionScope {

    private var currentGroup: GroupEnum = GroupEnum.STARTUP

    private var currentStage: StageEnum = StageEnum.STARTUP

    @JvmStatic
    fun setScope(group: GroupEnum, stage: StageEnum) {
        currentGroup = group
        currentStage = stage
    }

    @JvmStatic
    fun resetScope() {
        currentGroup = GroupEnum.NONE
        currentStage = StageEnum.NONE
    }

    /**
     * Only the group decides this, so a NONE stage with a real group still counts as scoped.
     */
    @JvmStatic
    fun isScoped() = currentGroup != GroupEnum.NONE

    fun getCurrentGroup() = currentGroup
    fun setCurrentGroup(group: GroupEnum) {
        currentGroup = group
    }

    fun setCurrentStage(stage: StageEnum) {
        currentStage = stage
    }

    fun getCurrentStage(): StageEnum {
        return currentStage
    }
}
