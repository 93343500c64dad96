package com.cytavel.platform.service.common.miniprogram

import android.content.Context

interface MiniProgramService {
    /**
     * 启动小程序
     * @param context
     * @param userName 小程序ID
     * @param path     需要跳转到的位置
     * @param miniprogramType 小程序类型, 默认0
     */
    fun launchMiniProgram(context: Context, userName: String, path: String, miniprogramType: Int = 0)

    /**
     * 添加小程序回调
     */
    fun addMiniProgramCallback(callback: MiniProgramCallback)

    /**
     * 移除小程序回调
     */
    fun removeMiniProgramCallback(callback: MiniProgramCallback)
}
