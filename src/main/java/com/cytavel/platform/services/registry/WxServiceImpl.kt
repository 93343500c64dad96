package com.cytavel.platform.services.registry

import android.content.Context
import com.cytavel.bundlelibrary.config.BLGlobalConfig
import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback
import com.cytavel.platform.service.common.miniprogram.MiniProgramService
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信小程序服务：拉起小程序，结果由 WXEntryActivity 交给已登记的回调
 */
class WxServiceImpl : MiniProgramService {

    override fun launchMiniProgram(context: Context, userName: String, path: String, miniprogramType: Int) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = miniprogramType
        WXAPIFactory.createWXAPI(context, BLGlobalConfig.wechatAppId).sendReq(req)
    }

    override fun addMiniProgramCallback(callback: MiniProgramCallback) {
        MiniProgramCallbackRegistry.addCallback(callback)
    }

    override fun removeMiniProgramCallback(callback: MiniProgramCallback) {
        MiniProgramCallbackRegistry.removeCallback(callback)
    }
}
