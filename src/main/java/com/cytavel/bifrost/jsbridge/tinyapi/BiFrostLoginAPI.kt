package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.bean.BifrostUserInfo
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.router.Router

class BiFrostLoginAPI : BaseBiFrostPlugin() {

    companion object {
        const val LOGIN_API_KEY = "login"
    }

    private fun login(
        activity: Activity,
        callback: (JSONObject) -> Unit,
        accountService: AccountService?
    ) {
        accountService?.registerObserver(object : AccountService.LoginObserver {
            override fun onLoginCancel() {
                accountService.unregisterObserver(this)
                val jsonObject = JSONObject()
                jsonObject["success"] = false
                jsonObject["message"] = "登录取消"
                callback(jsonObject)
            }

            override fun onLoginFailure() {
                accountService.unregisterObserver(this)
                val jsonObject = JSONObject()
                jsonObject["success"] = false
                jsonObject["message"] = "登录失败"
                callback(jsonObject)
            }

            override fun onLoginSuccess() {
                accountService.unregisterObserver(this)
                JsonUtils2.fromJson(
                    AccountManager.getInstance().accountDao.accountJson,
                    BifrostUserInfo::class.java
                )?.let {
                    val jsonObject = JSONObject()
                    jsonObject["success"] = true
                    jsonObject["message"] = "登录成功"
                    jsonObject["ticket"] = it.ticket
                    jsonObject["mobile"] = AccountManager.getInstance().userInfo?.mobile ?: ""
                    jsonObject["guid"] = it.guid
                    jsonObject["token"] = it.token
                    callback(jsonObject)
                }
            }

            override fun onLogout() {
                accountService.unregisterObserver(this)
            }

        })
        accountService?.startLogin(activity)
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        val needLogin = (params["needLogin"] ?: false) as Boolean
        val forceLogin = params["forceLogin"]
        var accountService: AccountService? = null
        if (forceLogin != null && forceLogin as Boolean) {
            accountService = Router.getService(AccountService::class.java)
        } else {
            if (!needLogin) {
                val jsonObject = JSONObject()
                jsonObject["success"] = true
                jsonObject["message"] = "不需要登录"
                jsonObject["ticket"] = AccountManager.getInstance().accountInfo?.ticket ?: ""
                jsonObject["mobile"] = AccountManager.getInstance().userInfo?.mobile ?: ""
                jsonObject["guid"] = AccountManager.getInstance().userInfo?.guid ?: ""
                jsonObject["token"] = AccountManager.getInstance().accountInfo?.token ?: ""
                callback(jsonObject)
                return
            }
            accountService = Router.getService(AccountService::class.java)
            if (accountService?.isLogin() == true) {
                val jsonObject = JSONObject()
                jsonObject["success"] = true
                jsonObject["message"] = "已登录"
                jsonObject["ticket"] = AccountManager.getInstance().accountInfo?.ticket ?: ""
                jsonObject["mobile"] = AccountManager.getInstance().userInfo?.mobile ?: ""
                jsonObject["guid"] = AccountManager.getInstance().userInfo?.guid ?: ""
                jsonObject["token"] = AccountManager.getInstance().accountInfo?.token ?: ""
                callback(jsonObject)
                return
            }

        }
        login(context, callback, accountService)

    }
}
