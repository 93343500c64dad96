package com.cytavel.bundlelibrary.permission

/**
 * 设置页取消的回调接口
 */
interface SettingCancelListener {
    /**
     * 设置页被取消时调用
     */
    fun onSettingCancel()
}
