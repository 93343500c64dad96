package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 启动保护服务接口
 */
interface IStartupProtectService {
    /**
     * 启动保护
     */
    fun startProtection(context: Context) {
        // 默认空实现
    }

    /**
     * 停止保护
     */
    fun stopProtection(context: Context)
}
