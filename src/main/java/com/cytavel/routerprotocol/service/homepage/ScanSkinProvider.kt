package com.cytavel.routerprotocol.service.homepage

import android.content.Context

import com.cytavel.routerprotocol.service.homepage.model.ScanSkinEntity

/**
 * 首页扫描皮肤提供器
 */
interface ScanSkinProvider {
    /**
     * 获取扫描皮肤数据
     */
    fun getScanSkin(context: Context): ScanSkinEntity
}
