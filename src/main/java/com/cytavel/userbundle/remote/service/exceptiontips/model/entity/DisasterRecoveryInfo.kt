package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

/**
 * 灾中提示弹窗：标题、正文；guid 标识一次提示，numberOfWindows 为它最多弹出的次数，
 * ejectWindowsNolimit 为 true 时不限次数
 */
class DisasterRecoveryInfo(
        var guid: String? = null,
        var title: String? = null,
        var text: String? = null,
        var numberOfWindows: Int = 0,
        var ejectWindowsNolimit: Boolean = false)
