/*
 * Presenter for changing or binding a user's mobile number, driven through the
 * INewChangeBindMobile entry points. Each flow shows loading, awaits one request on the
 * presenter's coroutine and hides loading before acting on the response. On success it merges the
 * returned login data into the stored login record, reconnects TCP with the new credentials and
 * finishes the screen (the new-mobile and bind flows also show a toast and send a local broadcast
 * first). Some API error codes branch to a masked-number dialog, a rebind web page or identity
 * verification followed by a retry; other errors go to onFailed.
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
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.menu.MenuService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.environment.UserH5EnvHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder
import kotlinx.coroutines.launch

class NewChangeBindMobileImpl(context: Context, private val view: IChangeBindMobile.View) :
    AbstractMustLoginPresenter(context, view), INewChangeBindMobile {

    /**
     * Built only on first use, which happens in showSuccessAndExit when the free-check branch is
     * taken.
     */
    private val loginCheckZmFreeImpl by lazy {
        LoginCheckZmFreeImpl(context, this)
    }

    /**
     * Merges the server's login data into the stored record rather than replacing it, so fields
     * the response lacks survive. token, key and ticket are always overwritten, while guid and
     * userNewId are copied only when non-empty. For example, a response with an empty guid keeps
     * the stored guid and still takes the new token. With no stored record the incoming object is
     * used as is and also receives the mobile. The merged JSON goes to both shared preferences and
     * the database, and the merged object is returned.
     */
    private fun saveLoginInfo(loginInfo: LoginInfo, mobile: String): LoginInfo {
        var loginSuccessInfo = JsonUtils.fromJson(
            SPHandle.getInstance(context, "sp_user_login_success_userinfo")
                .getString("user_login_success_userinfo"),
            LoginInfo::class.java
        )
        if (loginSuccessInfo != null) {
            loginSuccessInfo.token = loginInfo.token
            loginSuccessInfo.key = loginInfo.key
            loginSuccessInfo.ticket = loginInfo.ticket
            if (!TextUtils.isEmpty(loginInfo.guid)) {
                loginSuccessInfo.guid = loginInfo.guid
            }
            if (!TextUtils.isEmpty(loginInfo.userNewId)) {
                loginSuccessInfo.userNewId = loginInfo.userNewId
            }
        } else {
            loginSuccessInfo = loginInfo
        }
        loginSuccessInfo.mobile = mobile
        val loginInfoJson = JsonUtils.toJson(loginSuccessInfo)
        SPHandle.getInstance(context, "sp_user_login_success_userinfo")
            .putString("user_login_success_userinfo", loginInfoJson)
        DBAccessor.getInstance().getLoginDao().saveLoginInfo(loginInfoJson)
        DBAccessor.getInstance().getLoginDao().saveMobile(mobile)
        // The profile request is started with the incoming loginInfo, not the merged one. An
        // exception thrown while starting it does not stop the merged record from being returned.
        try {
            saveLoginInfoAndMineInfo(loginInfo)
        } catch (e: Exception) {
        }
        return loginSuccessInfo
    }

    private fun dismissDialog(view: View) {
        HMUIDialogHelper.dismissDialog(view)
    }

    /**
     * Tracks the click, then opens the help page from activityUrl. The view argument is not read.
     */
    private fun onRebindHelpClicked(view: View) {
        val event = ClickButtonEvent(
            "usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_plan"
        )
        HiUBT.getInstance().track(event)
        WebStarter.with(context).setUrl(activityUrl).start()
    }

    /**
     * Handles the bind-new-mobile request. A success without data is reported as failure -1 with
     * the generic change-failed message. A response that is neither a success nor an API failure
     * only hides the loading indicator.
     */
    private fun onChangeBindNewMobile(
        bindAction: BindMobileForOffLineAction,
        phone: String,
        helloMobile: String,
        aliMobile: String,
        isNeedCheckZmFree: Boolean,
        encryptUid: String
    ) {
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ChangeMobileService::class.java)
                .bindMobileForOffline(bindAction)
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                Logger.i("Login bindMobileForOffLine success , mobile:${bindAction.mobile}")

                val data = response.data
                if (data == null) {
                    onFailed(-1, context.resources.getString(R.string.user_change_mobile_failed))
                } else {
                    // bindAction.mobile, not the phone parameter, becomes the stored mobile.
                    val loginInfo = saveLoginInfo(data, bindAction.mobile)

                    connectTcp(loginInfo)
                    showSuccessAndExit(loginInfo, isNeedCheckZmFree)
                }
            } else if (response.isApiFailed) {
                Logger.i("Login bindMobileForOffLine fail ,  mobile:$phone,code:${response.code},msg:${response.msg}")
                when (response.code) {
                    // This code shows the masked-number dialog for the mobile passed in as
                    // aliMobile.
                    7002 -> {
                        showBindError(aliMobile)
                    }
                    // This code opens the rebind web page with the uids from the response body. If
                    // the body is null, those uids arrive as null and become empty URL parameters.
                    7003 -> {
                        openRebindPage(bindAction, phone, helloMobile, aliMobile, isNeedCheckZmFree, response.data?.currentUid, response.data?.occupiedUid, encryptUid, bindAction.code)
                    }
                    else -> {
                        onFailed(response.code, response.msg)
                    }
                }
            }

        }
    }

    /**
     * Only the uids, encryptUid, phone and code reach the web page; the other arguments are
     * accepted but not passed on.
     */
    private fun openRebindPage(
        bindAction: BindMobileForOffLineAction,
        phone: String?,
        helloMobile: String?,
        aliMobile: String?,
        isNeedCheckZmFree: Boolean,
        currentUid: String?,
        occupiedUid: String?,
        encryptUid: String?,
        code: String?
    ) {
        openRebindWeb(currentUid, occupiedUid, encryptUid, phone, code)
    }

    /**
     * Skips the connection entirely when UserComponent has no environment. Otherwise it connects
     * with the merged record's guid, token and key plus this device's client id.
     */
    private fun connectTcp(loginInfo: LoginInfo) {
        val environment = UserComponent.getInstance().environment
        if (environment != null) {
            val netData = NetData()
                .setGuid(loginInfo.guid)
                .setClientId(ClientIdUtils.getClientId(context))
                .setToken(loginInfo.token)
                .setKey(loginInfo.key)
            val info = TcpInfo()
            info.tcpServer = environment.tcpServer
            info.tcpPort = environment.tcpPort
            CKNetworkingHelper.connect(
                context,
                false,
                netData,
                info
            )
        }
    }

    /**
     * The broadcast carries the new mobile under the extra "newMobile" so other screens can
     * refresh. The screen is finished directly only when the free check is not requested or
     * UserUtils says it is not needed. Otherwise, control passes to loginCheckZmFreeImpl with the
     * stored free-check result.
     */
    private fun showSuccessAndExit(loginInfo: LoginInfo, isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.user_change_mobile_success))
        val intent = Intent("com.talrelia.mobile.change")
        intent.putExtra("newMobile", loginInfo.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        if (isNeedCheckZmFree && UserUtils.shouldCheckZmxyFree(loginInfo)) {
            loginCheckZmFreeImpl.loadAccountThenJump(
                2,
                loginInfo.zmxyFreeResult,
                null
            )
        } else {
            view.finish()
        }
    }

    /**
     * The masked number fills all three placeholders of the message.
     */
    private fun showBindError(aliMobile: String) {
        val hideMobile = UserUtils.maskPhoneNumber(aliMobile)
        val customView = View.inflate(context, R.layout.user_dialog_basic_change_line_new, null)
        val tvMessage = customView?.findViewById<TextView>(R.id.user_tv_message)
        val contentViewBuilder = HMUIDialogHelper.ContentViewBuilder(context)
        contentViewBuilder.setContentView(customView)
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    setTitle(getString(R.string.user_str_know))
                    // The button's only action is to dismiss the dialog that contains it.
                    setDialogControlType(0)
                    setButtonOnClickListener(View.OnClickListener {
                        dismissDialog(it)
                    })
                }
            )
        val hmuiAlertDialog = contentViewBuilder.create()
        val sourceString = getString(R.string.user_change_mobile_bind_new_not_line_new, hideMobile, hideMobile, hideMobile)
        val spannableString = SpannableString(sourceString)
        // The span dismisses the dialog after running this listener, so tapping the link both
        // opens help and closes the dialog.
        val listener = View.OnClickListener { view -> onRebindHelpClicked(view) }
        // The last six characters of the message act as the help link
        spannableString.setSpan(
            Clickable(listener, hmuiAlertDialog),
            spannableString.length - 6,
            spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvMessage?.text = spannableString
        // LinkMovementMethod is required for the ClickableSpan to receive taps inside the
        // TextView.
        tvMessage?.movementMethod = LinkMovementMethod.getInstance()
        // A dialog cannot be shown over a finishing activity, so that case only records a custom
        // event and no exposure is tracked.
        val activityIsFinishing = UserUtils.isActivityFinishing(context)
        if (activityIsFinishing) {
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
        } else {
            hmuiAlertDialog.show()
            val event = ExposeEvent(
                "usr", "usr_AlipayLogin_Check_Code",
                "usr_cannot_change_window", "usr_cannot_change_window",
                1
            )
            HiUBT.getInstance().track(event)
        }
    }

    /**
     * Span that forwards the tap to the listener and then dismisses the dialog it belongs to.
     */
    class Clickable(
        private val listener: View.OnClickListener,
        private val dialog: ProviderDialog
    ) :
        ClickableSpan() {
        override fun onClick(view: View) {
            listener.onClick(view)
            dialog.dismiss()
        }

        /**
         * super is not called, so the span takes only this color and none of ClickableSpan's
         * default link color or underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ColorUtils.getColor(R.color.userBasicCommon)
        }
    }

    private fun openRebindWeb(
        currentUid: String?,
        occupiedUid: String?,
        encryptUid: String?,
        phone: String?,
        code: String?
    ) {
        val rebindUrl = buildRebindUrl(currentUid, occupiedUid, encryptUid, phone, code)
        WebStarter.with(context)
            .setUrl(rebindUrl)
            .start()
    }

    /**
     * A non-empty envPath such as "test" becomes "test/" and sits before "latest"; an empty one
     * leaves the path going straight to "latest".
     */
    private fun buildRebindUrl(currentUid: String?, occupiedUid: String?, encryptUid: String?, mobilePhone: String?, code: String?): String {
        var envPath = UserComponent.getInstance()?.environment?.h5Environment?.envPath ?: ""

        if (envPath.isNotEmpty()) {
            envPath = "$envPath/"
        }
        val path = "https://m.app.example/AppAuthH5/${envPath}latest/index.html#/rebind"

        // LinkedHashMap keeps the insertion order, so the parameters reach addParams in the order
        // written here. Null inputs become empty strings.
        val params = LinkedHashMap<String, String>()
        params["currentUid"] = currentUid ?: ""
        params["occupiedUid"] = occupiedUid ?: ""
        // Only encryptUid is URL-encoded here (UTF-8); the other values are passed on as given.
        params["encryptUid"] = URLEncoder.encode(encryptUid ?: "", "UTF-8")
        params["mobilePhone"] = mobilePhone ?: ""
        params["code"] = code ?: ""
        params["scene"] = "5"

        return UserH5EnvHelper.addParams(path, params)
    }

    /**
     * Fetches the profile on the main thread and stores it alongside loginInfo in the saved
     * account lists. Nothing is saved unless the API call succeeds.
     */
    private fun saveLoginInfoAndMineInfo(loginInfo: LoginInfo) {
        UserNetClient.create(MenuService::class.java)
            .getMineInfo(MineInfoAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MineInfo>(this) {
                override fun onApiSuccess(data: MineInfo) {
                    saveMineInfo(data)
                }

                private fun saveMineInfo(data: MineInfo) {
                    super.onApiSuccess(data)
                    LoginInfoListSave.saveLoginInfo(context, loginInfo, data)
                    LoginInfoListSave.saveMineInfo(context, loginInfo, data)

                }
            })
    }

    /**
     * Keeps the old mobile bound: the request cancels the rebind notice rather than binding a new
     * number.
     */
    override fun changeOldMobile(
        bindPhone: String,
        code: String,
        encryptUid: String,
        needRebindMobile: String
    ) {
        onChangeBindOldMobile(bindPhone, code, encryptUid, needRebindMobile)
    }

    /**
     * phone, code and encryptUid form the request body. helloMobile is carried through for the
     * error branches.
     */
    override fun changeNewMobile(
        phone: String,
        helloMobile: String,
        aliMobile: String,
        code: String,
        encryptUid: String,
        isNeedCheckZmFree: Boolean
    ) {
        onChangeBindNewMobile(
            BindMobileForOffLineAction(phone, code, encryptUid),
            phone, helloMobile, aliMobile, isNeedCheckZmFree, encryptUid
        )
    }

    /**
     * token is the identity-verification token. On a 6005 response it is replaced by the one
     * verification returns, and this method runs again with it. accountBindPhoneNumberType is
     * applied only when non-null, so otherwise the request keeps the model's own value.
     */
    override fun onBindMobile(
        phone: String,
        code: String,
        encryptUid: String,
        isNeedCheckZmFree: Boolean,
        accountBindPhoneNumberType: String?,
        token: String
    ) {
        val accountBindPhoneNumber = AccountBindPhoneNumber(phone, code, encryptUid, token)
        if (accountBindPhoneNumberType != null) {
            accountBindPhoneNumber.accountBindPhoneNumberType = accountBindPhoneNumberType
        }

        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ChangeMobileService::class.java)
                .bindPhoneNumber(accountBindPhoneNumber)
                .await()
            view.hideLoading()
            if (response.isSuccess) {

                val data = response.data
                if (data == null) {
                    onFailed(-1, context.resources.getString(R.string.user_change_mobile_failed))
                } else {
                    val loginInfo = saveLoginInfo(data, accountBindPhoneNumber.mobile)

                    connectTcp(loginInfo)
                    showSuccessAndExit(loginInfo, isNeedCheckZmFree)
                    // Runs after showSuccessAndExit, so every screen held by LoginStackManager is
                    // finished as well.
                    LoginStackManager.getInstance().finishAll()
                }
            } else if (response.isApiFailed) {
                // 6005 needs the response's authToken and authUrl to start verification; without a
                // body it is handled like any other failure.
                if (response.code == 6005) {
                    val data = response.data
                    if (data == null) {
                        onFailed(response.code, response.msg)
                        return@launch
                    }
                    verifyBindMobile(phone, code, encryptUid, isNeedCheckZmFree, accountBindPhoneNumberType, data.authToken, data.authUrl)
                } else {
                    onFailed(response.code, response.msg)
                }
            }
        }
    }

    /**
     * When a lifecycle owner is present, its DESTROYED state decides; otherwise the superclass
     * answer is used.
     */
    override fun isDestroy(): Boolean {
        return if (lifecycleOwner != null) {
            lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED
        } else super.isDestroy()
    }

    private fun verifyBindMobile(
        phone: String,
        code: String,
        encryptUid: String,
        isNeedCheckZmFree: Boolean,
        accountBindPhoneNumberType: String?,
        verifyToken: String?,
        verifyUrl: String?
    ) {
        // A missing URL or token shows the same error as a failed verification, without starting
        // it.
        if (verifyUrl.isNullOrEmpty() || verifyToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_login_cross_device_hello_entity_verify_error))
        } else {
            UserEntityVerifyInterceptor.startIdentityVerify(
                context,
                verifyUrl,
                verifyToken,
                phone,
                { newToken ->
                    onBindMobile(phone, code, encryptUid, isNeedCheckZmFree, accountBindPhoneNumberType, newToken)
                },
                {
                    view.showMessage(getString(R.string.user_login_cross_device_hello_entity_verify_error))
                }
            )
        }
    }

    /**
     * On success the returned login data is saved under bindPhone and TCP reconnects. The screen
     * then finishes with no toast, broadcast or free check, unlike the other two flows.
     */
    private fun onChangeBindOldMobile(bindPhone: String, code: String, encryptUid: String, needRebindMobile: String) {
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ChangeMobileService::class.java)
                .cancelRebindNotice(NewCancelRebindNoticeAction(bindPhone, code, encryptUid, needRebindMobile))
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                Logger.i("Login bindMobileForOffLine success , mobile:$bindPhone,aliMobile:$needRebindMobile")
                val data = response.data
                if (data == null) {
                    onFailed(-1, context.resources.getString(R.string.user_change_mobile_failed))
                } else {
                    val loginInfo = saveLoginInfo(data, bindPhone)
                    connectTcp(loginInfo)
                    view.finish()
                }
            } else if (response.isApiFailed) {
                Logger.i("Login bindMobileForOffLine fail , mobile:$bindPhone,aliMobile:$needRebindMobile,code:${response.code},msg:${response.msg}")
                onFailed(response.code, response.msg)
            }
        }
    }

    /**
     * Exposes the view this presenter was constructed with.
     */
    fun getView(): IChangeBindMobile.View {
        return view
    }
    companion object {
        /**
         * Page opened from the help link in the bind-error dialog.
         */
        const val activityUrl =
            "https://m.app.example/h5-activity/latest/activity20210817094230185869.html"
        const val shortUrl = "https://s.app.example/1rQ5r9"
    }
}
