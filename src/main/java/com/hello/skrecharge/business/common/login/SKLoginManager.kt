/*
 * Builds the login module's configuration and tracks the agreement currently linked from the login
 * screen, all through one lazily created shared instance. initUserModuleConfig applies fixed login
 * options to a supplied or new config. It adds images and drawables only when an Application is
 * given, because loading them needs its context. updateLoginAgreement later rewrites the protocol
 * link on the config held by UserConfigProvider and records the agreement. Any failure there is
 * reported as a tracking event and does not reach the caller.
 */
package com.hello.skrecharge.business.common.login

import android.app.Application
import android.content.Context
import com.hello.skrecharge.R
import com.hello.skrecharge.business.common.model.entity.LoginAgreement
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.utils.UserConfigProvider

class SKLoginManager private constructor() {
    /**
     * Set only by updateLoginAgreement after the link is applied, and null until then;
     * startSKLogin reads it to mark the login agreement after authentication.
     */
    var loginAgreement: LoginAgreement? = null
        private set

    /**
     * When oldConfig is given it is changed in place and returned, so the caller's object is
     * altered too. The fixed values are written on every call, while a null application leaves the
     * image and drawable fields as they were.
     */
    fun initUserModuleConfig(application: Application?, oldConfig: UserModuleInitConfig?): UserModuleInitConfig {
        val newConfig = oldConfig ?: UserModuleInitConfig()
        newConfig.apply {
            // login-关闭支付宝登录
            useAliPayLogin = false
            // login-开启第三方授权登录
            useThirdPartyAuthLogin = true
            // login-通用的提示页
            useLoginProblemView = false
            // 关闭登录badge小红点
            showMessageBadger = false
            systemCode = "Zxh02"
            loginTrackSuffix = "sk"
            captchaLoginButtonTitle = "获取登录验证码"
            verificationCodeLoginAction = "user.auth.isolationSmsLogin"
            //登录协议
            loginProtocolLink ="https://h5.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?useType=1"
            protocolLinkColor = R.color.blue_007BFF
            alertProtocolLinkColor = R.color.blue_007BFF
            alertCancelStyleTextColor = R.color.hui_5F6569
            alertConfirmStyleBgColor = R.drawable.solid_24b15f_radios24
            alertCancelStyleBgColor = R.drawable.solid_f1f1f1_radios24
        }

        // getDrawable needs a Context, so this block runs only with an Application and uses its
        // application context.
        application?.let {
            val context: Context = it.applicationContext

            newConfig.apply {
                verificationCodeLoginAction = "user.auth.isolationSmsLogin"
                //背景图
                headBgImage = "https://cdn.example/zxh_login_head.png"
                headFirstLoginSloganImage = context.getDrawable(R.drawable.zxh_login_slogan)
                headWelcomeSloganImage = context.getDrawable(R.drawable.zxh_login_slogan)
                topCloseImage = context.getDrawable(R.drawable.bga_close)
                protocolUncheckedCircleImage = context.getDrawable(R.drawable.bga_uncheckedcircle)
                protocolCheckedCircleImage = context.getDrawable(R.drawable.bga_checkedcircle)
                inputCursorColor = context.getDrawable(R.drawable.main_ic_green_line)
                loginButtonBgColor = context.getDrawable(R.drawable.bg_login_button)
                loginLegalHint = "《用户协议及隐私政策》"
            }
        }
        return newConfig
    }

    fun updateLoginAgreement(agreement: LoginAgreement) {
        try {
            val config = UserConfigProvider.instance.getUserModuleInitConfig()
            // A missing config and a null or empty link both lead to the throw below, so the
            // current link and loginAgreement stay unchanged in those cases.
            if (config != null && agreement.link?.isNotEmpty() == true) {
                config.loginProtocolLink = agreement.link
                loginAgreement = agreement
            } else {
                throw Exception("设置登录隐私协议失败[link = \'${agreement}.link\']")
            }
        } catch (e: Exception) {
            UbtTracker.getInstance().track(UbtCustomEvent("apmError_user_module_exception", "platform").apply {
                putParam("errMsg", e.message)
            })
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        @get:JvmName("lazyInstance")
        private var instance: SKLoginManager? = null
            get() {
                if (field == null) {
                    field = SKLoginManager()
                }
                return field
            }

        /**
         * Synchronized, so the check-then-create in the getter runs on one thread at a time; the
         * !! cannot fail because the getter never returns null.
         */
        @Synchronized
        fun getInstance(): SKLoginManager {
            return instance!!
        }
    }

}
