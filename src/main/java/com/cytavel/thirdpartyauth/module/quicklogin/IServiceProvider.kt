package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * 一键登录 SDK 的接入：init 后以 getLoginToken 取登录 token，getPhoneInfo 取脱敏号码
 */
interface IServiceProvider<T> {
    fun init(context: Context)

    fun getLoginToken(listener: AuthListener<T>)

    fun getPhoneInfo(listener: AuthListener<T>)
}
