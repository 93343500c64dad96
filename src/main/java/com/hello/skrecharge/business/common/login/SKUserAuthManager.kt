/*
 * Keeps the signed-in user's auth data as one JSON string in SPHandle storage, and each getter
 * parses that string again on every call. initialize must run first, because it stores the Context
 * that every save, read and broadcast needs, and it registers the manager as an account-service
 * observer. When the account service reports a login, startSKLogin posts a user-auth request,
 * saves the returned data, broadcasts LOGIN_ACTION through LocalBroadcastManager and can record
 * the login agreement through markAgreements. Logout clears the stored data and the avatar cache,
 * then broadcasts LOGOUT_ACTION, which SKUserAuthEventReceiver turns into listener callbacks.
 */
package com.hello.skrecharge.business.common.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.hello.skrecharge.business.common.dialog.SKAlertDialog
import com.hello.skrecharge.business.common.model.api.SKGeneralAgreementAction
import com.hello.skrecharge.business.common.model.api.SKRecordLaunchAgreementAction
import com.hello.skrecharge.business.common.model.api.SKUserAuthAction
import com.hello.skrecharge.business.common.model.entity.Agreement
import com.hello.skrecharge.business.common.model.entity.SKUserAuthData
import com.hello.skrecharge.business.common.model.service.SKNetService
import com.hello.skrecharge.business.common.resource.PhotoManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.result
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 用户认证管理类
 * */
class SKUserAuthManager : IAccountService.Observer {
    private var dialog: SKAlertDialog? = null
    private val dataKey = "SKUserAuthData"
    /**
     * This is null until initialize runs. While it is null, saveAuthData writes nothing,
     * getAuthData returns null and no broadcasts are sent.
     */
    private var context: Context? = null

    companion object {
        @Volatile
        private var instance: SKUserAuthManager? = null

        /**
         * Synchronized, so concurrent first calls still create a single instance. That shared
         * instance is also the one registered as the account observer.
         */
        @Synchronized
        fun getInstance(): SKUserAuthManager {
            if (instance == null) {
                instance = SKUserAuthManager()
            }
            return instance as SKUserAuthManager
        }
    }

    /**
     * 保存用户认证信息
     * */
    fun saveAuthData(data: SKUserAuthData?) {
        // With no context nothing is written, including the agreement flag reset below.
        val ctx = context ?: return

        if (data != null) {
            val json = JSONObject()
            json.put("uid", data.uid)
            json.put("token", data.token)
            json.put("userId", data.userId)
            json.put("expiresIn", data.expiresIn)
            json.put("userGuid", data.userGuid)
            json.put("firstLogin", data.firstLogin)
            json.put("phone", data.phone)
            // A null headUrl is stored as an empty string.
            json.put("headUrl", data.headUrl ?: "")
            //单独保存头像
            PhotoManager.saveAvatarUrl(ctx, data.headUrl)
            // getAuthData reads this string back with Gson, so these JSON keys must match the
            // property names of SKUserAuthData.
            SPHandle.getInstance(ctx).putString(dataKey, json.toString())
        } else {
            //首先清除头像的信息
            PhotoManager.clearAvatarCache(ctx)
            //清除登录的信息数据
            SPHandle.getInstance(ctx).remove(dataKey)
        }
        //清空用户协议的flag
        val mainSpKey = ctx.getSharedPreferences("hzk_sp_file", Context.MODE_PRIVATE)
        // This runs on both save and clear, so every change in login state sets the stored
        // protocol status back to "false".
        mainSpKey?.edit()?.putString("hzk_sp_zyq_protocol_status", "false")?.apply()
    }

    /**
     * 获取用户认证信息
     * */
    fun getAuthData(): SKUserAuthData? {
        // Stays null when there is no context or nothing is stored under dataKey.
        var result: SKUserAuthData? = null
        context?.let {
            SPHandle.getInstance(it).getString(dataKey)?.let {
                result = Gson().fromJson(it, SKUserAuthData::class.java)
            }
            //判断是否需要重新获取token
            result?.let {
                val expiresIn = it.expiresIn
                if (expiresIn != null && expiresIn.toInt() + 15 * 60 * 1000 > System.currentTimeMillis()) {
                    startSKLogin(needMarks = false)
                }
            }
        }
        return result
    }

    /**
     * 用户初始化
     * */
    fun initialize(context: Context) {
        this.context = context
        // If getService returns null, no observer is registered and account-service logins never
        // reach onLoginSuccess.
        HelloRouter.getService(IAccountService::class.java)?.registerObserver(this)
    }
    
    /**
     * 开始登录
     * needMarks: 登录成功后是否记录用户协议
     * listener: 返回 403 时的回调
     * */
    fun startSKLogin(needMarks: Boolean, listener: OnLoginResultListener? = null) {
        // The work runs in a launched coroutine, so this call returns before login finishes.
        // Results arrive only through the broadcast or the listener.
        GlobalScope.launch(Dispatchers.h()) {
            val authResponse = SKNetService.getAuthService()
                .postUserAuth(action = SKUserAuthAction().apply {
                    userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId()
                })
                .result()
            // A failed response, or one without data, leaves the stored auth data as it was.
            if (!authResponse.isSuccess || authResponse.data == null) {
                // Only a 403 with a listener present reports the message and wipes user data.
                // Every other failure is silent.
                if (authResponse.code == 403 && listener != null) {
                    listener.onLoginError(authResponse.msg.orEmpty())
                    clearUserData()
                }
                return@launch
            }
            //保存用户认证信息
            saveAuthData(authResponse.data)
            // The broadcast is sent after saving, so receivers that call getAuthData see the new
            // data.
            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(
                    Intent(SKUserAuthEventReceiver.LOGIN_ACTION)
                )
            }
            //登录成功，记录用户协议
            if (needMarks) {
                val list = ArrayList<Agreement>()
                val agreement = SKLoginManager.getInstance().getLoginAgreement()
                // If getLoginAgreement returns null, a single Agreement with null fields is still
                // sent.
                list.add(Agreement(agreement?.ids, agreement?.agreementSource))
                markAgreements(
                    isLaunch = true,
                    ids = list,
                    result = {}
                )
            }
        }
    }

    /**
     * 记录用户协议
     * isLaunch: 是否是从App启动
     * */
    fun markAgreements(
        isLaunch: Boolean,
        ids: ArrayList<Agreement>?,
        result: ((Boolean) -> Unit)
    ) {
        GlobalScope.launch(Dispatchers.h()) {
            val response: HiResponse<Boolean>
            // isLaunch picks the launch-record endpoint, and otherwise the general-agreement
            // endpoint is used. Both send the current token and the given list.
            if (isLaunch) {
                response = SKNetService.getBaseService()
                    .postRecordLaunchAgreement(
                        action = SKRecordLaunchAgreementAction().apply {
                            token = getAuthData()?.token
                            agreementList = ids
                        }
                    ).result()
            } else {
                response = SKNetService.getBaseService().postGeneralAgreement(
                    action = SKGeneralAgreementAction().apply {
                        token = getAuthData()?.token
                        agreementList = ids
                    }
                ).result()
            }
            // result receives true only when data is exactly true. A null or false data gives
            // false.
            result.invoke(response.data == true)
        }
    }

    /**
     * 清除用户数据
     * */
    fun clearUserData() {
        //清除授权暂存信息
        DBAccessor.getInstance().getUserAccessor().clearAuthInfo()
        //清除 ZK accessToken
        DBAccessor.getInstance().getUserAccessor().clearAccessToken()
        //清除登录信息
        onLogout()
    }

    /**
     * 获取token
     * */
    fun getToken(): String? =  getAuthData()?.token

    /**
     * 获取UserId
     * */
    fun getUserId(): String? = getAuthData()?.userId

    /**
     * 获取 Phone
     * */
    fun getPhone(): String? = getAuthData()?.phone

    /**
     * 获取 UserGuid
     * */
    fun getUserGuid(): String? = getAuthData()?.userGuid

    /**
     * 获取 uid
     * */
    fun getUid(): String? = getAuthData()?.uid

    /**
     * 是否是首次登录
     * */
    fun isFirstLogin(): Boolean {
        // Only a stored firstLogin of 1 counts as a first login. For example, 0, 2, a missing
        // field or no stored record all give false.
        return getAuthData()?.let {
            it.firstLogin?.let { result ->
                result == 1
            } ?: run {
                false
            }
        } ?: run {
            false
        }
    }

    /**
     * 获取过期时间
     * */
    fun getExpiresIn(): Number? = getAuthData()?.expiresIn

    fun getHeadUrl(): String? {
        return getAuthData()?.let {
            // This return leaves getHeadUrl directly, so the result is the stored headUrl, or null
            // when no record exists.
            return it.headUrl
        }
    }

    /**
     * needMarks is true here, so the login agreement is recorded after a successful auth request.
     */
    override fun onLoginSuccess() {
        //登录成功之后，走一遍自己的登录流程
        GlobalScope.launch(Dispatchers.h()) {
            startSKLogin(true)
        }
    }

    /**
     * A cancelled login leaves the stored auth data unchanged.
     */
    override fun onLoginCancel() {

    }

    /**
     * A failed login leaves the stored auth data unchanged.
     */
    override fun onLoginFailure() {

    }

    /**
     * clearUserData also reaches this method on the 403 path. It clears storage through
     * saveAuthData(null) first, so receivers of LOGOUT_ACTION find no auth data.
     */
    override fun onLogout() {
        //清除 用户信息
        saveAuthData(null)
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(
                Intent(SKUserAuthEventReceiver.LOGOUT_ACTION)
            )
        }
    }

    /**
     * Only the 403 path in startSKLogin calls onLoginError.
     */
    interface OnLoginResultListener {
        fun onLoginError(msg: String)
    }
}
