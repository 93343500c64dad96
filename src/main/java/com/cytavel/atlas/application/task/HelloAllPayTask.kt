package com.cytavel.atlas.application.task

import android.os.Bundle
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.init.InitConfig
import com.cytavel.allpay.init.SchemePayConfig
import com.cytavel.bundlelibrary.config.BLGlobalConfig
import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.paycommon.init.config.SignPlatformConfig
import com.cytavel.startup.task.Task

/**
 * Registers the platforms the pay module offers (Alipay, WeChat) for paying and for signing
 * withhold agreements.
 */
class HelloAllPayTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun run() {
        val payConfigs = HashMap<String, PayPlatformConfig>()
        val signConfigs = HashMap<String, SignPlatformConfig>()
        for (platform in PLATFORMS) {
            payConfigs[platform] = PayPlatformConfig().apply { init(platformBundle()) }
            signConfigs[platform] = SignPlatformConfig().apply { init(platformBundle()) }
        }
        InitPlatformConfigHolder.configMap = payConfigs
        InitPlatformConfigHolder.signConfigMap = signConfigs
        // The pay library's requests go through the platform gateway, looked up when first used.
        AllPayLauncher.init(mContext, InitConfig().apply {
            retrofitProvider = { GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType) }
            wxAppId = BLGlobalConfig.wechatAppId
            // The app's pay scheme: Alipay's sign results come back to its payapp://payapp.example pages.
            schemePayConfig = SchemePayConfig().apply { scheme = "payapp"; schemePath = "payapp://payapp.example" }
        })
    }

    private fun platformBundle(): Bundle = Bundle().apply {
        putString("env", envTag)
        putBoolean("debug", !isRelease)
    }

    companion object {
        private val PLATFORMS = arrayOf("alipay", "wechat")
    }
}
