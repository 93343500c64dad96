/*
 * Runs the flow that moves a logged-in account to a new mobile number. It posts the number and its
 * code, and on success merges the returned credentials into the stored login record, reconnects
 * the TCP channel and tells the rest of the app. The request runs in the presenter's coroutine
 * scope. Its result is routed by response code to the success path, an identity-verification
 * retry, an analytics event plus the base error handling, or a separate rebind page. After success
 * the screen either finishes or hands control to LoginCheckZmFreeImpl.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.MenuService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class ChangeBindMobileImpl(context: Context, view: IChangeBindMobile.View) :
    AbstractMustLoginPresenter(context, view), IChangeBindMobile {

    /**
     * Built only on first access, which happens only on the success path when the free check
     * applies.
     */
    private val loginCheckZmFreeLazy by lazy { LoginCheckZmFreeImpl(context, this) }
    /**
     * Keeps the view as its own interface type so showLoading, hideLoading, showMessage and finish
     * can be called on it.
     */
    val bindView = view

    override fun changeOldMobile(mobile: String, code: String) {
        changeBindOldMobile(mobile, code)
    }

    /**
     * Wraps the number and its code in one action, so the same object can be resent unchanged
     * after identity verification.
     */
    override fun changeNewMobile(mobile: String, code: String, needCheckZmFree: Boolean) {
        val action = ChangeMobileBindAction(mobile, code)
        startChangeBindNewMobile(action, needCheckZmFree)
    }

    /**
     * Merges the response into the saved login record and writes the result to preferences and the
     * database. It returns the merged record, which the reconnect step then uses.
     */
    private fun saveLoginInfo(loginInfo: LoginInfo, mobile: String): LoginInfo {
        val spHandle = SPHandle.getInstance(context, "sp_user_login_success_userinfo")
        val oldLoginInfoStr = spHandle.getString("user_login_success_userinfo")
        // When this yields null, the response object becomes the whole record.
        var oldLoginInfo = JsonUtils.fromJson(oldLoginInfoStr, LoginInfo::class.java)

        // Keep the stored profile and only refresh the credentials from the response
        if (oldLoginInfo != null) {
            oldLoginInfo.token = loginInfo.token
            oldLoginInfo.key = loginInfo.key
            oldLoginInfo.ticket = loginInfo.ticket
        } else {
            oldLoginInfo = loginInfo
        }
        // Example: a stored record with the old number and full profile, plus a response with a
        // fresh token, gives the stored profile with the fresh token, key and ticket and the new
        // number.
        oldLoginInfo.mobile = mobile

        val userStr = JsonUtils.toJson(oldLoginInfo)
        SPHandle.getInstance(context, "sp_user_login_success_userinfo")
            .putString("user_login_success_userinfo", userStr)
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo(userStr)
        DBAccessor.getInstance().getUserAccessor().saveMobile(mobile)

        // This call gets the unmerged response object. Any exception while starting the fetch is
        // caught, so the merged record is still returned.
        try {
            saveLoginInfoAndMineInfo(userLoginInfo = loginInfo)
        } catch (e: Exception) {
        }

        return oldLoginInfo
    }

    private fun changeBindOldMobile(mobile: String, code: String) {
        val oldLoginInfoStr = SPHandle.getInstance(context, "sp_user_login_success_userinfo")
            .getString("user_login_success_userinfo")
        val oldLoginInfo = JsonUtils.fromJson(oldLoginInfoStr, LoginInfo::class.java) ?: return

        bindView.showLoading()
        coroutine.launch {
            bindView.hideLoading()
        }
    }

    private fun startChangeBindNewMobile(action: ChangeMobileBindAction, needCheckZmFree: Boolean) {
        // The loader goes up before the coroutine starts and comes down right after the awaited
        // response, before any branch runs, so each outcome begins with it hidden.
        bindView.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ChangeMobileService::class.java)
                .changeMobileBind(action)
                .await()

            bindView.hideLoading()
            when {
                response.isSuccess -> {
                    val loginInfo = saveLoginInfo(response.data, action.mobile)
                    // The merged record, not the raw response, supplies the guid, token and key
                    // for this reconnect.
                    val netData = NetData()
                        .setGuid(loginInfo.guid)
                        .setClientId(ClientIdUtils.getClientId(context))
                        .setToken(loginInfo.token)
                        .setKey(loginInfo.key)

                    val tcpInfo = TcpInfo()
                    tcpInfo.setTcpServer(UserComponent.getInstance().getEnvironment().getTcpServer())
                    tcpInfo.setTcpPort(UserComponent.getInstance().getEnvironment().getTcpPort())
                    // Reconnects the long-lived channel with the fresh credentials and the server
                    // and port of the current environment.
                    CKNetworkingHelper.connect(context, false, netData, tcpInfo)

                    reportBindEvent("usr_rebind_result_success")
                    onBindSuccess(loginInfo, needCheckZmFree)
                }
                // The surrounding when has no else branch, so a response that is neither a success
                // nor an API failure gets no handling beyond hiding the loader.
                response.isApiFailed() -> when (response.code) {
                    // The response carries an auth URL and token for identity verification, and
                    // the original action goes along so it can be resent afterwards.
                    6005 -> verifyBindNewMobile(
                        response.data?.authUrl,
                        response.data?.authToken,
                        action.mobile,
                        action,
                        needCheckZmFree
                    )
                    // This code and the next one each log their own analytics event, then fall
                    // back to the base presenter's error handling.
                    107 -> {
                        reportBindEvent("usr_wrong_code")
                        super.onApiFailed(response.code, response.msg)
                    }
                    100 -> {
                        reportBindEvent("usr_account_recovery_rebind_result_occupation")
                        super.onApiFailed(response.code, response.msg)
                    }
                    // Instead of an error, this opens a separate rebind page with the current and
                    // occupied uids plus the number and code from the action.
                    7003 -> {
                        reportBindEvent("usr_rebind_result_need_check")
                        UserUtils.openRebindPage(
                            context,
                            response.data?.currentUid,
                            response.data?.occupiedUid,
                            "",
                            action.mobile,
                            action.code,
                            "",
                            "6",
                            0,
                            ""
                        )
                    }
                    else -> super.onApiFailed(response.code, response.msg)
                }
            }
        }
    }

    private fun saveLoginInfoAndMineInfo(userLoginInfo: LoginInfo) {
        val loginInfo = userLoginInfo
        // Fetches profile details. On success it stores them, together with the given login info,
        // in the saved account list.
        UserNetClient.create(MenuService::class.java).getMineInfo(MineInfoAction())
            .a(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MineInfo>(this) {
                override fun onApiSuccess(data: MineInfo) {
                    super.onApiSuccess(data)
                    LoginInfoListSave.saveLoginInfo(this@ChangeBindMobileImpl.context, loginInfo, data)
                    LoginInfoListSave.saveMineInfo(this@ChangeBindMobileImpl.context, loginInfo, data)
                }
            })
    }

    /**
     * Shows a toast and broadcasts the new number. It then either finishes the screen or hands off
     * to the free check; in the hand-off case the screen is not finished here.
     */
    private fun onBindSuccess(loginInfo: LoginInfo, needCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.account_bind_phone_success_tips))

        // Sent through LocalBroadcastManager, so only receivers inside this app process get the
        // new number under the newMobile extra.
        val changeMobileIntent = Intent("com.talrelia.mobile.change")
        changeMobileIntent.putExtra("newMobile", loginInfo.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(changeMobileIntent)

        if (needCheckZmFree && UserUtils.shouldCheckZmxyFree(loginInfo)) {
            getLoginCheckZmFree().loadAccountThenJump(
                2,
                loginInfo.zmxyFreeResult,
                null
            )
        } else {
            bindView.finish()
        }
    }

    private fun getLoginCheckZmFree(): LoginCheckZmFreeImpl {
        return loginCheckZmFreeLazy
    }

    /**
     * Every event uses the same category and page strings, and passes eventId as both of its id
     * arguments.
     */
    private fun reportBindEvent(eventId: String) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "usr",
                "usr_online_rebind",
                eventId,
                eventId,
                1
            )
        )
    }

    private fun verifyBindNewMobile(
        authUrl: String?,
        authToken: String?,
        mobile: String,
        action: ChangeMobileBindAction,
        needCheckZmFree: Boolean
    ) {
        // No verification can start without both the auth URL and the token, so the user sees an
        // error and the bind is not retried.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            bindView.showMessage(getString(R.string.account_bind_phone_error_tips))
            return
        }
        // On success the whole request is resent with the same action, so a repeated 6005 leads
        // back here. On failure only a message is shown.
        UserEntityVerifyInterceptor.startIdentityVerify(
            context, authUrl, authToken, mobile,
            { startChangeBindNewMobile(action, needCheckZmFree) }
        ) {
            bindView.showMessage(getString(R.string.account_bind_phone_verify_error_tips))
        }
    }

    /**
     * With a lifecycle owner, the presenter counts as destroyed exactly when that owner's state is
     * DESTROYED. Without one, the base presenter decides.
     */
    override fun isDestroy(): Boolean {
        return lifecycleOwner?.let { it.lifecycle.currentState == Lifecycle.State.DESTROYED } ?: super.isDestroy()
    }
}
