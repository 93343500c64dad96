/*
 * Keeps the signed-in user's session in preferences. saveLoginData stores the auth record, the
 * token profile and a combined user info record, then broadcasts a login event. Every getter
 * parses the stored auth record again on each call. The shared instance needs init with a context
 * first; without one, the auth record is neither saved nor read, so isLoggedIn reports false.
 * Logout clears the avatar and auth record, then broadcasts a logout event. It also runs when the
 * account service reports a logout.
 */
package com.caltalor.business.login.user

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.router.Router
import com.caltalor.business.login.entity.SKLoginByDsData
import com.caltalor.business.login.entity.SKLoginByHlToken
import com.caltalor.business.login.entity.SKUserAuthData
import com.caltalor.business.login.entity.SkUserInfo
import org.json.JSONObject

/**
 * 用户认证统一管理器
 * 管理登录状态、Token存储、登出逻辑
 */
class SKUserAuthManager : AccountService.LoginObserver {

    companion object {
        @Volatile
        private var instance: SKUserAuthManager? = null

        /**
         * Synchronized, so concurrent first calls create only one instance.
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
     * Set by init. While it is null, auth reads return null, saveAuthData does nothing and no
     * broadcasts are sent.
     */
    private var context: Context? = null

    private val authDataKey = "SKUserAuthData"

    private val hardLoginFlagKey = "SKUserHardLogin"

    /**
     * 初始化
     */
    fun init(context: Context) {
        this.context = context
        // Registering as an observer routes account-service logouts to onLogout and then to
        // logout.
        Router.getService(AccountService::class.java)?.registerObserver(this)
    }

    /**
     * 保存登录信息
     */
    fun saveLoginData(loginData: SKLoginByDsData?,phone:String?) {
        loginData?.let {
            // The phone argument replaces the record's phone. A null ds reaches saveAuthData as
            // null, which removes any stored auth record.
            val authData = it.ds
            authData?.phone = phone
            saveAuthData(authData)
            // Reaches SKUserAuthEventReceiver instances registered with LocalBroadcastManager;
            // skipped while no context is set.
            context?.let {
               LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(SKUserAuthEventReceiver.loginAction))
            }
            loginData.hl?.let{
                saveHlToken(it)
            }
            // Written even when hl is null; this JSON is what getUserInfoJson returns.
            saveUserInfo(SkUserInfo(authData,loginData.hl))
        }
    }

    /**
     * 保存登录用户信息
     */
    fun saveHlToken(loginInfo: SKLoginByHlToken) {
        // Stores the token profile both as JSON in its own preferences file and in the account
        // DAO, whose mobile getCachedDbValue later returns.
        SharedPrefsHelper.getInstance(context ,"sp_user_login_success_userinfo").putString("user_login_success_userinfo", JsonUtils2.toJson(loginInfo))
        AccountManager.getInstance().getAccountDao().setMobile(loginInfo.mobile)
        AccountManager.getInstance().getAccountDao().setUserInfo(JsonUtils2.toJson(loginInfo))
    }

    /**
     * 保存认证数据
     * @param authData 如果为null表示登出，否则表示登录
     */
    fun saveAuthData(authData: SKUserAuthData?) {
        if(context == null){
            return
        }

        // Fields are copied by hand, and getAuthData reads them back with Gson, so these keys must
        // match the names Gson maps to SKUserAuthData. JSONObject.put with a null value drops the
        // key.
        if(authData != null){
            val jsonObject = JSONObject()
            jsonObject.put("uid",authData.uid)
            jsonObject.put("token",authData.token)
            jsonObject.put("userId",authData.userId)
            jsonObject.put("expiresIn",authData.expiresIn)
            jsonObject.put("userGuid",authData.userGuid)
            jsonObject.put("firstLogin",authData.firstLogin)
            jsonObject.put("phone",authData.phone)
            jsonObject.put("headUrl",authData.headUrl)
            SharedPrefsHelper.getInstance(context).putString(authDataKey, jsonObject.toString())
            // The avatar key uses getUserId, which reads the record just written, so the URL is
            // filed under the new user.
            saveAvatarUrl(authData.headUrl)
        }else{
            // The avatar is cleared first because its key needs the current user ID; once the
            // record is removed, the key would end in "null".
            clearSavedAvatar()
            SharedPrefsHelper.getInstance(context).remove(authDataKey)
        }
        //zyq协议
        SPUtils.getInstance().put("hzk_sp_zyq_protocol_status", "false")
    }

    //存用户信息
    fun saveUserInfo(userInfo: SkUserInfo){
        SPUtils.getInstance().put("sp_key_user_info", GsonUtils.toJson(userInfo))
    }

    //获取用户信息
    fun getUserInfoJson(): String {
        // Returns an empty string when saveUserInfo has never run.
        return SPUtils.getInstance().getString("sp_key_user_info", "")
    }

    /**
     * 保存头像URL
     */
    fun saveAvatarUrl(url: String?) {
        // Each user ID gets its own key. With no auth record, the key ends in "null".
        SPUtils.getInstance().put("hzk_sp_user_avatar_${getUserId()}", url)
    }
    /**
     * 获取当前登录用户的认证数据
     */
    fun getAuthData(): SKUserAuthData? {
        // Returns null when there is no context or no saved record.
        return context?.let {
            val jsonObject = SharedPrefsHelper.getInstance(it).getString(authDataKey)
            if(jsonObject!=null){
                Gson().fromJson(jsonObject,SKUserAuthData::class.java)
            }else{
                null
            }
        }
    }

    /**
     * 判断是否已登录
     */
    fun isLoggedIn(): Boolean {
        // A record saved with a null token counts as logged out.
        return getToken() != null
    }

    /**
     * 获取当前Token
     */
    fun getToken(): String? {
        val authData = getAuthData()
        return authData?.token
    }

    /**
     * 获取缓存的手机号
     */
    fun getCachedDbValue(): String? {
        return AccountManager.getInstance().getAccountDao().getMobile()
    }

    /**
     * 获取用户ID
     */
    fun getUserId(): String? {
        val authData = getAuthData()
        return authData?.userId
    }

    /**
     * 获取手机号
     */
    fun getPhone(): String? {
        val authData = getAuthData()
        return authData?.phone
    }

    /**
     * 获取用户GUID
     */
    fun getUserGuid(): String? {
        val authData = getAuthData()
        return authData?.userGuid
    }

    /**
     * 获取用户uid
     */
    fun getUid(): String? {
        val authData = getAuthData()
        return authData?.uid
    }

    /**
     * 是否首次登录
     */
    fun isFirstLogin(): Boolean {
        val authData = getAuthData()
        // Only a stored value of exactly 1 counts; missing data is treated as 0.
        return (authData?.firstLogin?:0) == 1
    }

    /**
     * 获取登录token有效期
     */
    fun getExpiresIn(): Number? {
        val authData = getAuthData()
        return authData?.expiresIn
    }

    /**
     * 获取保存的头像URL
     */
    fun getSavedAvatarUrl(): String? {
        // Looks up the key for the current user, so it must be read before the auth record is
        // cleared.
        return SPUtils.getInstance().getString("hzk_sp_user_avatar_${getUserId()}")
    }

    /**
     * 清除保存的头像URL
     */
    fun clearSavedAvatar() {
        SPUtils.getInstance().remove("hzk_sp_user_avatar_${getUserId()}")
    }

    /**
     * 跳转到登录页
     */
    fun navigateToLogin(context: Context) {
        Router.openPath(context, "/sk/user/login")
    }

    /**
     * 登出
     */
    fun logout() {
        // Returns early when no token is stored, so repeated logouts broadcast only once.
        if (!isLoggedIn()) {
            return
        }
        saveAuthData(null)
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(SKUserAuthEventReceiver.logoutAction))
        }
    }

    /**
     * Clears the DAO login state and cache, then runs the same logout as an account-service
     * logout.
     */
    fun clearSession(){
        AccountManager.getInstance().getAccountDao().clearLoginState()
        AccountManager.getInstance().getAccountDao().clearLoginCache()
        onLogout()
    }

    fun setHardLogin(hardLogin: Boolean) {
        // Kept in the same preferences as the auth record; saveAuthData(null) does not reset it.
        SharedPrefsHelper.getInstance(context).putBoolean(hardLoginFlagKey, hardLogin)
    }

    fun isHardLoginEnabled(): Boolean{
        return SharedPrefsHelper.getInstance(context).getBoolean(hardLoginFlagKey, false)
    }

    /**
     * Of the observer callbacks, only logout is acted on.
     */
    override fun onLoginCancel() {

    }

    override fun onLoginFailure() {

    }

    override fun onLoginSuccess() {

    }

    override fun onLogout() {
        logout()
    }

    /**
     * 头像监听接口
     */
    interface AvatarListener {
        fun onAvatarChanged(avatarUrl: String)
    }
}
