package com.cytavel.wechatauth.intf

import android.content.Context
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import org.json.JSONObject

/**
 * 授权模块：以 uriParams 发起授权，结束时回调 callback
 */
interface IAuthModule {
    fun login(context: Context?, uriParams: JSONObject?, callback: AuthFinishCallBack?)
}
