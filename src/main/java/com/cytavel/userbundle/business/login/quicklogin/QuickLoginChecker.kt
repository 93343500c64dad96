package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.carrier.CarrierSdkState
import com.cytavel.mobtechauth.handler.MobTechPlatform
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.userbundle.business.login.quicklogin.presenter.PrefetchCallback

/**
 * 一键登录（运营商取号）是否可用，以及预取本机脱敏号码
 *
 * 取到的号码存在 sp_user_login_quick_login 的 user_login_quick_login_phone，登录页以它决定是否显示一键登录
 */
object QuickLoginChecker {

    private const val SP_NAME = "sp_user_login_quick_login"
    private const val KEY_PHONE = "user_login_quick_login_phone"
    private const val CODE_UNSUPPORTED = "-1"

    /**
     * 本机 SIM 卡属于支持一键登录的运营商
     */
    @JvmStatic
    fun isSupported(context: Context?): Boolean {
        return MobTechAuthUtil.getPlatformType(context) != null
    }

    /**
     * 运营商支持且一键登录 SDK 已就绪
     */
    @JvmStatic
    fun isAvailable(context: Context?): Boolean {
        return isSupported(context) && CarrierSdkState.isReady()
    }

    /**
     * 进入登录页时预取号码；force 为 false 时只在一键登录可用时取
     */
    @JvmStatic
    fun preload(context: Context?, force: Boolean) {
        if (context == null || !(force || isAvailable(context))) {
            return
        }
        prefetch(context, null)
    }

    /**
     * 取本机脱敏号码：成功时存入本地再回调 onSuccess，失败时清掉旧号码
     */
    @JvmStatic
    fun prefetch(context: Context?, callback: PrefetchCallback?) {
        val platform = HelloThirdPartyAuth.getTargetPlatform("MOBTECH") as? MobTechPlatform
        if (context == null || !isSupported(context) || platform == null) {
            callback?.onFailed(CODE_UNSUPPORTED, "quick login unsupported")
            return
        }
        val prefs = SharedPrefsHelper.getInstance(context, SP_NAME)
        platform.getPhoneInfo(context, object : AuthListener<String> {
            override fun onSuccess(t: String?) {
                prefs.putString(KEY_PHONE, t)
                callback?.onSuccess()
            }

            override fun onFailed(code: String, errMsg: String) {
                prefs.remove(KEY_PHONE)
                callback?.onFailed(code, errMsg)
            }
        })
    }
}
