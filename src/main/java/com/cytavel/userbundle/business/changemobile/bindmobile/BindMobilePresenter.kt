/*
 * Drives the bind and change-mobile flow for a view. Each public entry point (bindMobile,
 * bindMobileForOffLine, cancelRebind) builds a request action, shows loading, awaits the API in a
 * coroutine, hides loading and then branches on the result. On success, the returned LoginInfo is
 * merged into the stored login record by saveLoginInfo, and a TCP connection is started with the
 * merged info. The flow then ends through onBindSuccess or view.finish. Failure codes 6005, 7002
 * and 7003 divert to identity verification, an occupied-number dialog or an H5 rebind page, and
 * other API failures go to onFailed.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.r
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.corebundle.net.NetCoreInitializer
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.json.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.changemobile.ChangeMobileApi
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.success.PostLoginPresenter
import com.cytavel.userbundle.business.menu.MineInfoService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.config.UrlHelper
import com.cytavel.userbundle.config.UserRequestConfig
import com.cytavel.userbundle.utils.UserLoginUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * Keeps the view so the coroutines can toggle loading, show messages and finish it. The three
 * BindMobileActions overrides are the only entry points; everything else is reached from their
 * results.
 */
class BindMobilePresenter(context: Context, val view: BindMobileContract.BindMobileView) : BasePresenter(context, view),
    BindMobileActions {
    /**
     * Lazy, so PostLoginPresenter is built only when onBindSuccess takes the zmxy free-login
     * branch.
     */
    private val loginModel: PostLoginPresenter by lazy { PostLoginPresenter(context, view) }

    /**
     * Merges the server's login fields into the previously stored record instead of replacing it,
     * so stored fields the server omits survive. It persists the merged record and returns it, and
     * callers pass that merged object to connectTcp and to the success handling.
     */
    private fun saveLoginInfo(loginInfo: LoginInfo, mobile: String): LoginInfo {
        val loginInfoStr: String =
            SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo").getString(
                "user_login_success_userinfo"
            )

        //保存服务端返回的一些账号字段。
        var info: LoginInfo? = JsonUtils2.fromJson(loginInfoStr, LoginInfo::class.java)
        // With a stored record, token, key and ticket are always overwritten. guid and userNewId
        // replace stored values only when the server sent non-empty ones, so a server guid of ""
        // keeps the stored guid. If nothing was stored or parsing gives null, the server object
        // itself becomes the record.
        if (info != null) {
            info.token = loginInfo.token
            info.key = loginInfo.key
            info.ticket = loginInfo.ticket
            if (!TextUtils.isEmpty(loginInfo.guid)) {
                info.guid = loginInfo.guid
            }
            if (!TextUtils.isEmpty(loginInfo.userNewId)) {
                info.userNewId = loginInfo.userNewId
            }
        } else {
            info = loginInfo
        }

        // The caller's mobile is always written, overriding the mobile in either record.
        info.mobile = mobile
        // The same JSON string goes to both shared preferences and the user DAO, so both stores
        // hold an identical record.
        val jsonStr: String = JsonUtils2.toJson(info)
        //保存登录信息
        SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo").putString(
            "user_login_success_userinfo",
            jsonStr
        )
        AccountManager.getInstance().getUserDao().saveLoginInfo(jsonStr)
        AccountManager.getInstance().getUserDao().saveMobile(mobile)
        // fetchMineInfo only starts an asynchronous request; an exception while starting it is
        // swallowed, so the persisted record is kept and still returned.
        try {
            fetchMineInfo(loginInfo)
        } catch (e: Exception) {
        }
        return info
    }

    /**
     * Does nothing when UserRequestConfig has no config. Otherwise it builds NetData credentials
     * from the merged login info plus the stored client id, and builds a TcpInfo from the
     * configured server and port, before handing both to NetCoreInitializer.init.
     */
    private fun connectTcp(loginInfo: LoginInfo) {
        //connect TCP
        UserRequestConfig.getInstance().getConfig()?.also {
            val user = NetData().setGuid(loginInfo.guid).setClientId(ClientIdStore.getClientId(context))
                .setToken(loginInfo.token).setKey(loginInfo.key)

            val serverInfo = TcpInfo().apply {
                this.tcpServer = it.getTcpServer()
                this.tcpPort = it.getTcpPort()
            }
            NetCoreInitializer.init(context, false, user, serverInfo)

        }
    }


    /**
     * The local broadcast carries the new mobile under "newMobile", so in-process receivers can
     * update without reloading.
     */
    private fun onBindSuccess(loginInfo: LoginInfo, isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context,getString(R.string.userbundle_change_mobile_success))

        val intent = Intent("com.talrelia.mobile.change")
        intent.putExtra("newMobile",loginInfo.mobile);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        // The view stays open only when the caller asked for the check and the login info
        // qualifies for zmxy free login; then the post-login presenter takes over with
        // zmxyFreeResult. In every other case the view finishes.
        if (isNeedCheckZmFree && UserLoginUtils.isZmxyFreeLogin(loginInfo)) {
            loginModel.onPostLogin(2, loginInfo.zmxyFreeResult, null)
        } else {
            view.finish()
        }
    }

    /**
     * On success, registers the account and also marks it as current in AccountStore. It pairs the
     * LoginInfo captured at construction with the fetched MineInfo.
     */
    inner class MineInfoSubscriber(val loginInfo: LoginInfo) : ApiResultObserver<MineInfo>(this@BindMobilePresenter) {
        override fun onApiSuccess(result: MineInfo) {
            super.onApiSuccess(result)
            AccountStore.addAccount(context,loginInfo,result)
            AccountStore.saveCurrentAccount(context,loginInfo,result)
        }
    }

    /**
     * The observer is created per call, so each fetch stores the account for the login info that
     * triggered it.
     */
    private fun fetchMineInfo(loginInfo: LoginInfo) {
        ServiceLocator.getService(MineInfoService::class.java)
            .getMineInfo(MineInfoAction())
            .a(AndroidSchedulers.mainThread())
            .subscribe(MineInfoSubscriber(loginInfo))
    }


    /**
     * Runs the supplied listener first, then dismisses the dialog, so any link tap also closes the
     * dialog.
     */
    class DialogClickableSpan(private val listener: View.OnClickListener,
                              private val dialog: ProviderDialog
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onClick(widget)
            dialog.dismiss()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Only the color is set and super is not called, so ClickableSpan's default link color
            // and underline are not applied.
            ds.color = r.a(R.color.userbundle_change_mobile_span_color)
        }
    }


    /**
     * Builds a one-button dialog whose message embeds the masked number three times. The message
     * ends in a link that tracks a click and opens ACTIVITY_URL.
     */
    private fun showOccupiedDialog(aliMobile: String) {
        val mobile = UserLoginUtils.maskPhone(aliMobile)
        val contentView = View.inflate(context, R.layout.userbundle_dialog_content_view_2, null)
        val tvMessage = contentView?.findViewById<TextView>(R.id.tv_message)
        val dialog = HMUIDialogHelper.ContentViewBuilder(context).apply {
            setContentView(contentView)
                .setButton(IDialogContentProvider.DialogConfig().apply {
                    setTitle(getString(R.string.user_str_know))
                    setButtonType(0)
                    setCloseListener {
                        HMUIDialogHelper.dismiss(it)
                    }
                })
        }.build()
        val message = getString(R.string.userbundle_account_occupied_messge, mobile, mobile, mobile)
        // The span covers [length - 6, length); for a 40-character message it links characters 34
        // to 39.
        val builder = SpannableString(message)
        // the last 6 characters of the message act as the link
        builder.setSpan(
            DialogClickableSpan(
                View.OnClickListener {
                    val getEvent =
                        ClickButtonEvent(
                            "usr",
                            "usr_AlipayLogin_Check_Code",
                            "usr_cannot_change_plan"
                        )
                    UbtTracker.getInstance().track(getEvent)
                    UrlRouter.with(context).setUrl(ACTIVITY_URL).start()
                }, dialog
            ), builder.length - 6, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvMessage?.text = builder
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        tvMessage?.movementMethod = LinkMovementMethod.getInstance()

        //如果页面已经finish了
        if (UserLoginUtils.isActivityFinished(context)) {
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
            return
        }
        dialog.show()

        // The exposure event is recorded only after the dialog is actually shown.
        val exposeEvent =
            ExposeEvent(
                "usr",
                "usr_AlipayLogin_Check_Code",
                "usr_cannot_change_window",
                "usr_cannot_change_window",
                1
            )
        UbtTracker.getInstance().track(exposeEvent)
    }


    private fun openRebindPage(currentUid: String?, occupiedUid: String?, encryptUid: String?, mobilePhone: String?, code: String?) {
        UrlRouter.with(context).setUrl(buildRebindUrl(currentUid, occupiedUid, encryptUid, mobilePhone, code)).start()
    }

    /**
     * A 6005 response without an authUrl or authToken only shows a tip. Otherwise IdentityVerifier
     * runs, and on success bindMobile is called again with the same arguments plus the token it
     * returns. Each 6005 after a verification repeats this cycle.
     */
    private fun checkAndVerify(mobile: String, code: String, encryptUid: String, isNeedCheckZmFree: Boolean, bindPhoneType: String?, authToken: String?, authUrl: String?) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.userbundle_bind_mobile_tip))
        } else {
            IdentityVerifier.verifyIdentity(context, authUrl, authToken, mobile, {
                bindMobile(mobile, code, encryptUid, isNeedCheckZmFree, bindPhoneType, it)
            },
                {
                    view.showMessage(getString(R.string.userbundle_bind_mobile_tip))
                })
        }
    }

    /**
     * Opens the rebind page with the server-returned uids, the caller's encryptUid, the mobile and
     * the action's code.
     */
    private fun retryOffLineBind(
        action: BindMobileForOffLineAction,
        mobile: String,
        helloMobile: String,
        aliMobile: String,
        isNeedCheckZmFree: Boolean,
        currentUid: String?,
        occupiedUid: String?,
        encryptUid: String,
        code: String?
    ) {
        openRebindPage(currentUid, occupiedUid, encryptUid, mobile, code)
    }

    /**
     * Shares its success path with bindMobile: save, connect TCP, then onBindSuccess. It differs
     * in the conflict codes it handles.
     */
    private fun bindMobileOffLineAsync(action: BindMobileForOffLineAction, mobile: String, helloMobile: String, aliMobile: String, isNeedCheckZmFree: Boolean, encryptUid: String) {
        view.showLoading()
        coroutine.launch {
            val result = ServiceLocator.getService(ChangeMobileApi::class.java).bindMobileOffline(action).awaitHiResponse()
            // Loading is hidden before branching, so every outcome clears it. A result that is
            // neither a success nor an API failure does nothing else.
            view.hideLoading()
            when {
                result.isSuccess -> {
                    //绑定成功
                    Logger2.info("Login bindMobileForOffLine success , mobile:${action.mobile}")
                    //保存登录信息
                    val loginInfo = result.data as LoginInfo?
                    if (loginInfo == null) {
                        // A success without data is reported as failure code -1 with a generic
                        // error text.
                        onFailed(-1, context.resources.getString(R.string.userbundle_login_err_data))
                    } else {
                        //保存登录信息
                        val newLoginInfo = saveLoginInfo(loginInfo, action.mobile)
                        //connect TCP
                        connectTcp(newLoginInfo)
                        //登录后置工作
                        onBindSuccess(newLoginInfo, isNeedCheckZmFree)
                    }
                }
                result.isApiFailed -> {
                    Logger2.info("Login bindMobileForOffLine fail ,  mobile:${mobile},code:${result.code},msg:${result.msg}")
                    when (result.code) {
                        // 7002 shows the occupied dialog for aliMobile. 7003 opens the rebind page
                        // with currentUid and occupiedUid from result.data; if data is null, both
                        // become "" in the URL.
                        7002 -> {
                            //显示允许被占用的界面
                            showOccupiedDialog(aliMobile)
                        }
                        7003 -> {
                            retryOffLineBind(action, mobile, helloMobile, aliMobile, isNeedCheckZmFree, result.data?.currentUid, result.data?.occupiedUid, encryptUid, action.code)
                        }
                        else -> {
                            onFailed(result.code, result.msg)
                        }
                    }
                }
            }

        }
    }

    /**
     * On success, the record is saved and TCP is connected, then the view finishes directly. There
     * is no toast, no broadcast and no zmxy check as in onBindSuccess.
     */
    private fun cancelRebindNotice(mobile: String, code: String, encryptUid: String, aliMobile: String) {
        view.showLoading()
        coroutine.launch {
            val action = NewCancelRebindNoticeAction(mobile, code, encryptUid, aliMobile)
            val result = ServiceLocator.getService(ChangeMobileApi::class.java).cancelRebindNotice(action).awaitHiResponse()
            view.hideLoading()
            when {
                result.isSuccess -> {
                    //绑定成功
                    Logger2.info("Login bindMobileForOffLine success , mobile:${mobile},aliMobile:${aliMobile}")
                    //保存登录信息
                    val loginInfo = result.data
                    if (loginInfo == null) {
                      onFailed(-1, context.resources.getString(R.string.userbundle_login_err_data))

                    } else {
                        //保存登录信息
                        val newLoginInfo = saveLoginInfo(loginInfo, mobile)
                        //connect TCP
                        connectTcp(newLoginInfo)
                        view.finish()
                    }
                }
                result.isApiFailed -> {
                    Logger2.info("Login bindMobileForOffLine fail , mobile:${mobile},aliMobile:${aliMobile},code:${result.code},msg:${result.msg}")
                    onFailed(result.code,result.msg)
                }
            }

        }
    }

    /**
     * Public entry point that only delegates to cancelRebindNotice.
     */
    override fun cancelRebind(mobile: String, code: String, encryptUid: String, aliMobile: String) {
        cancelRebindNotice(mobile, code, encryptUid, aliMobile)
    }

    /**
     * The action carries only mobile, code and encryptUid; helloMobile and aliMobile stay local
     * for the failure branches.
     */
    override fun bindMobileForOffLine(mobile: String, helloMobile: String, aliMobile: String, code: String, encryptUid: String, isNeedCheckZmFree: Boolean) {
        val action = BindMobileForOffLineAction(mobile, code, encryptUid)
        bindMobileOffLineAsync(action, mobile, helloMobile, aliMobile, isNeedCheckZmFree, encryptUid)
    }

    /**
     * token is supplied when checkAndVerify re-enters after identity verification. bindPhoneType
     * is set on the action only when non-null, otherwise the action keeps its own default.
     */
    override fun bindMobile(mobile: String, code: String, encryptUid: String, isNeedCheckZmFree: Boolean, bindPhoneType: String?, token: String?) {
        val action = AccountBindPhoneNumber(mobile, code, encryptUid, token)
        bindPhoneType?.also {
            action.accountBindPhoneNumberType = it
        }

        //loading
        view.showLoading()
        coroutine.launch {
            val result = ServiceLocator.getService(ChangeMobileApi::class.java).bindPhoneNumber(action).awaitHiResponse()

            //hide loading
            view.hideLoading()

            when {
                result.isSuccess -> {
                    //登录成功
                    //保存登录信息
                    val loginInfo = result.data as LoginInfo?
                    if (loginInfo == null) {
                        onFailed(-1, context.resources.getString(R.string.userbundle_login_err_data))
                    } else {
                        //保存登录信息
                        val newLoginInfo = saveLoginInfo(loginInfo, action.mobile)

                        //connect TCP
                        connectTcp(newLoginInfo)

                        //登录后置工作
                        onBindSuccess(newLoginInfo, isNeedCheckZmFree)

                        //关掉登录页面
                        ActivityStack.getInstance().finishAll()
                    }
                }

                result.isApiFailed -> {
                    when (result.code) {
                        // 6005 with data triggers identity verification and a retry through
                        // checkAndVerify; 6005 without data is a plain failure.
                        6005 -> {
                            if (result.data == null) {
                                onFailed(result.code, result.msg)
                            } else {
                                checkAndVerify(mobile,code,encryptUid, isNeedCheckZmFree, bindPhoneType, result.data!!.authToken, result.data!!.authUrl)
                            }
                        }
                        else -> {
                            onFailed(result.code, result.msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Null parameters become "" and only encryptUid is URL-encoded here. scene is fixed to "5".
     * When the H5 env path is non-empty, "env/" is inserted before "latest"; otherwise the path
     * goes straight to "latest".
     */
    private fun buildRebindUrl(currentUid: String?, occupiedUid: String?, encryptUid: String?, mobilePhone: String?, code: String?): String {
        val host = UserRequestConfig.getInstance()?.getConfig()?.getH5Config()?.getEnvPath()
        val data: MutableMap<String, String> = mutableMapOf()
        data["currentUid"] = currentUid ?: ""
        data["occupiedUid"] = occupiedUid ?: ""
        data["encryptUid"] = URLEncoder.encode(encryptUid ?: "", "UTF-8")
        data["mobilePhone"] = mobilePhone ?: ""
        data["code"] = code ?: ""
        data["scene"] = "5"
        return UrlHelper.addParams("https://m.app.example/AppAuthH5/${if (!host.isNullOrEmpty()) "${host}/" else ""}latest/index.html#/rebind", data)
    }

    companion object {
        /**
         * Opened from the link at the end of the occupied-number dialog.
         */
        const val ACTIVITY_URL = "https://m.app.example/h5-activity/latest/activity20210817094230185869.html"
        const val HELP_URL = "https://link.example/1rQ5r9"
    }

    /**
     * With a lifecycle owner, the presenter counts as destroyed only in the DESTROYED state;
     * without one, the base class decides.
     */
    override fun isDestroy(): Boolean {
        return lifecycleOwner?.let {
            it.lifecycle.currentState == Lifecycle.State.DESTROYED
        } ?: super.isDestroy()
    }
}
