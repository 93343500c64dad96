package com.cytavel.mobtechauth.handler

import android.content.Context
import com.cytavel.mobtechauth.provider.MobTechServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

/**
 * MobTech 一键登录：首次使用时建立并初始化 MobTechServiceProvider，之后由它取登录 token。
 * The MobTech SDK (com.mob.*) here is a stand-in that refuses every request (no token, a failure
 * with its message), so no one is signed in.
 */
@ThirdPartyAuthService(name = "MOBTECH")
class MobTechPlatform : QuickLoginPlatform() {

    private var provider: IServiceProvider<String>? = null

    override fun startAuth(context: Context, listener: AuthListener<String>) {
        provider(context).getLoginToken(listener)
    }

    /**
     * 取本机脱敏号码（一键登录页显示的号码）
     */
    fun getPhoneInfo(context: Context, listener: AuthListener<String>) {
        provider(context).getPhoneInfo(listener)
    }

    private fun provider(context: Context): IServiceProvider<String> {
        return provider ?: MobTechServiceProvider(
            context.applicationContext,
            PlatformConfig(APP_SECRET, APP_KEY)
        ).also {
            it.init(context.applicationContext)
            provider = it
        }
    }

    companion object {
        // MobTechServiceProvider reads the app secret from appId and the app key from appKey.
        private const val APP_SECRET = "YOUR_MOBTECH_APP_SECRET"
        private const val APP_KEY = "YOUR_MOBTECH_APP_KEY"
    }
}
