package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BaseAuthPlatform

/**
 * 运营商一键登录平台：startAuth 取本机号码的登录 token，成功时给出 token 串
 */
abstract class QuickLoginPlatform : BaseAuthPlatform() {

    abstract fun startAuth(context: Context, listener: AuthListener<String>)
}
