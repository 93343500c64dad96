/*
 * Binds a new mobile number to the logged-in account, or confirms the old one, and then refreshes
 * the local login state. submitBind sends the bind request in a coroutine and branches on the
 * response. Success goes through cacheLoginInfo, a TCP reconnect with the new credentials, and
 * showBindSuccess. Code 6005 goes to face verification, which resubmits through validateAndBind.
 * cacheLoginInfo and confirmOldMobile both use the same shared-preferences entry as the store of
 * cached login state.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.corebundle.net.NetCoreInitializer
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.dbbundle.tables.LoginInfo2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.changemobile.ChangeMobileApi
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.confirmphone.ConfirmOldMobileBindApi
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.success.PostLoginPresenter
import com.cytavel.userbundle.business.menu.MineInfoService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.config.UserRequestConfig
import com.cytavel.userbundle.utils.UserLoginUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class ChangeMobileBindPresenter(context: Context,
                                private val view: BindMobileContract.BindMobileView) :
        AbstractMustLoginPresenter(context, view),
        BindMobileContract {

    val bindView get() = view

    /**
     * Lazy, so PostLoginPresenter is only created when a bind or confirm succeeds and the
     * free-login check passes.
     */
    private val loginModel by lazy {
        PostLoginPresenter(context, bindView)
    }

    /**
     * Merges new credentials into the cached login info and returns the merged result. If a cached
     * LoginInfo parses, only token, key and ticket are copied onto it and its other fields stay.
     * Otherwise the server's object is used whole. Either way mobile is overwritten, even with
     * null.
     */
    private fun cacheLoginInfo(newLoginInfo: LoginInfo, mobile: String?): LoginInfo {
        val loginInfoJson = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
                .getString("user_login_success_userinfo")
        val existLoginInfo = JsonUtils2.fromJson(loginInfoJson, LoginInfo::class.java)
        val loginInfo = existLoginInfo?.also {
            it.token = newLoginInfo.token
            it.key = newLoginInfo.key
            it.ticket = newLoginInfo.ticket
        } ?: newLoginInfo

        loginInfo.mobile = mobile
        val toJson = JsonUtils2.toJson(loginInfo)
        SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", toJson)
        // 更新指定账号信息
        AccountManager.getInstance().accountDao.setUserInfo(toJson)
        AccountManager.getInstance().accountDao.setLoginState(LoginInfo2().apply {
            userId = loginInfo.guid
            token = loginInfo.token
            key = loginInfo.key
            ticket = loginInfo.ticket
            userNewId = loginInfo.userNewId
        })
        // 更新手机号码
        AccountManager.getInstance().accountDao.mobile = mobile

        // Any exception thrown while starting the profile request is ignored, so the merged login
        // info is still returned.
        try {
            loadMineInfo(newLoginInfo)
        } catch (error: Exception) {
        }

        return loginInfo
    }

    /**
     * Fetches profile info and, on success on the main thread, records newLoginInfo as both a
     * stored account and the current account. It uses the server's object, not the merged one.
     */
    private fun loadMineInfo(newLoginInfo: LoginInfo) {
        ServiceLocator.factory.create<MineInfoService>(MineInfoService::class.java)
            .getMineInfo(MineInfoAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<MineInfo>(this) {
                override fun onApiSuccess(data: MineInfo) {
                    super.onApiSuccess(data)
                    AccountStore.addAccount(context, newLoginInfo, data)
                    AccountStore.saveCurrentAccount(context, newLoginInfo, data)
                }
            })
    }

    /**
     * Announces the bind through a local broadcast with the new number under "newMobile". It then
     * either continues into post-login or closes the view.
     */
    private fun showBindSuccess(newLoginInfo: LoginInfo, autoLogin: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.user_bind_mobile_success))
        val intent = Intent("com.talrelia.mobile.change")
        intent.putExtra("newMobile", newLoginInfo.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // Post-login runs only when the caller asked for it and UserLoginUtils.isZmxyFreeLogin
        // accepts the info. In every other case the screen just finishes.
        if (autoLogin && UserLoginUtils.isZmxyFreeLogin(newLoginInfo)) {
            loginModel.onPostLogin(2, newLoginInfo.zmxyFreeResult, null)
        } else {
            bindView.finish()
        }
    }

    private fun trackEvent(eventValue: String) {
        val event = ExposeEvent("usr",
                "usr_online_rebind", eventValue, eventValue, 1)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Loading is hidden as soon as the response arrives, before any branch runs, so the face check
     * and the rebind page start with no spinner. Responses that are neither success nor API
     * failure get no further handling here.
     */
    private fun submitBind(request: ChangeMobileBindAction, isNeedCheckZmFree: Boolean) {
        bindView.showLoading()
        coroutine.launch {
            val resp = ServiceLocator.factory.create<ChangeMobileApi>(ChangeMobileApi::class.java).bindNewMobile(request).awaitHiResponse()
            bindView.hideLoading()
            resp.run {
                if (isSuccess) {
                    // 添加新的登录态缓存
                    val newLoginInfo = cacheLoginInfo(data!!, request.mobile)
                    // 切换重连tcp
                    val netData = NetData()
                        .setGuid(newLoginInfo.guid)
                        .setClientId(ClientIdStore.getClientId(context))
                        .setToken(newLoginInfo.token)
                        .setKey(newLoginInfo.key)
                    val tcpInfo = TcpInfo()
                    tcpInfo.tcpServer = UserRequestConfig.getInstance().getConfig().tcpServer
                    tcpInfo.tcpPort = UserRequestConfig.getInstance().getConfig().tcpPort
                    NetCoreInitializer.init(context, false, netData, tcpInfo)

                    trackEvent("usr_rebind_result_success")

                    showBindSuccess(newLoginInfo, isNeedCheckZmFree)
                } else if (isApiFailed) {
                    when (code) {
                        // Codes 100 and 107 log their own tracking event and then fall back to the
                        // base class's failure handling, the same as unlisted codes.
                        100 -> {
                            trackEvent("usr_account_recovery_rebind_result_occupation")
                            super.onApiFailed(code, msg)
                        }
                        107 -> {
                            trackEvent("usr_wrong_code")
                            super.onApiFailed(code, msg)
                        }
                        //需要人脸核身后重新绑定手机号
                        6005 -> {
                            validateAndBind(data!!.authUrl, data!!.authToken, request.mobile, request, isNeedCheckZmFree)
                        }
                        7003 -> {
                            trackEvent("usr_rebind_result_need_check")
                            // Opens the rebind page with the current and occupied uids from the
                            // response and the submitted number and code. The source value is "6".
                            UserLoginUtils.showRebindPage(context,
                                    data?.currentUid, data?.occupiedUid, "",
                                    request.mobile, request.code, "", "6", 0, "")
                        }
                        else -> {
                            super.onApiFailed(code, msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both url and token must be non-empty. If either is missing, a generic retry-later message is
     * shown and no verification starts.
     */
    private fun validateAndBind(url: String?, token: String?, tag: String?, request: ChangeMobileBindAction, isNeedCheckZmFree: Boolean) {
        if (url.isNullOrEmpty() || token.isNullOrEmpty()) {
            bindView.showMessage(getString(R.string.user_network_fail_try_later))
            return
        }

        //再次唤起人脸核身服务
        IdentityVerifier.verifyIdentity(context, url, token, tag, { token ->
            request.authToken = token
            submitBind(request, isNeedCheckZmFree)
        }, { bindView.showMessage(getString(R.string.user_face_identity_cancel)) })
    }

    /**
     * Does nothing at all if no cached login info parses, not even showing the loading state.
     */
    private fun confirmOldMobile(bindPhone: String, code: String) {
        val loginInfo = JsonUtils2.fromJson(SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo"), LoginInfo::class.java)
                ?: return
        bindView.showLoading()
        coroutine.launch {
            val response = ServiceLocator.factory.create<ConfirmOldMobileBindApi>(ConfirmOldMobileBindApi::class.java)
                    .confirmOldMobileBind(ConfirmOldMobileBindAction(bindPhone, CollectionUtils2.toSafeString(loginInfo?.aliMobile), code)).awaitHiResponse()
            bindView.hideLoading()
            response.run {
                if (isSuccess) {
                    // The free-login check uses the cached login info, since this endpoint's
                    // response data is not read.
                    if (UserLoginUtils.isZmxyFreeLogin(loginInfo)) {
                        loginModel.onPostLogin(2, loginInfo.zmxyFreeResult, null)
                    } else {
                        bindView.finish()
                    }
                } else if (isApiFailed) {
                    // Only the server message is shown; unlike submitBind, there are no tracking
                    // events or base-class handling.
                    view.showMessage(msg)
                }
            }
        }
    }

    /**
     * Passes authToken through as bindPhone and newMobile as code.
     */
    override fun bindMobile(authToken: String, newMobile: String) {
        confirmOldMobile(authToken, newMobile)
    }

    /**
     * The autoLogin flag decides later, in showBindSuccess, whether post-login runs.
     */
    override fun bindMobileChecked(mobile: String, newMobile: String, autoLogin: Boolean) {
        submitBind(ChangeMobileBindAction(mobile, newMobile), autoLogin)
    }

    override fun isDestroy(): Boolean {
        // With a lifecycle owner, the presenter counts as destroyed only in the DESTROYED state;
        // without one, the base class decides.
        return if (lifecycleOwner != null) (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) else super.isDestroy()
    }
}
