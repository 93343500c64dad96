/*
 * Runs the identity-verification step for two flows: a risky-login check (verificationType 1) and
 * account recovery (any other value, with 2 adding a phone-length check). handleIntent loads the
 * flow type, phone, login type and token-invalid flag from the launching Intent, and later steps
 * read those fields, so it should run before verifyIdentity. checkAccount passes a swipe captcha
 * and then loads an account list. verifyIdentity checks the input, reads a remote config flag, and
 * then takes one of two paths: the real-name verification endpoint plus SDK, or an ID-card match
 * followed by face liveness. Face success either continues login through LoginCheckImpl or opens
 * LoginChangeMobileActivity with a Bundle.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.doNetCall
import com.cytavel.router.HelloRouter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Presenter behind UserIdentityVerificationPresenter.View; every network call runs in the
 * inherited coroutine scope and goes through doNetCall with this presenter.
 */
class UserIdentityVerificationPresenterImpl(context: Context, val view: UserIdentityVerificationPresenter.View) :
    AbstractPresenter(context, view), UserIdentityVerificationPresenter {

    /**
     * Copied from the "isFromTokenInValid" extra; it decides whether a finished login routes to
     * the home page, and it is forwarded in every change-mobile Bundle.
     */
    private var fromTokenInvalid = false

    /**
     * Stays false until verifyIdentity reads the config flag, so code that checks it before that
     * read sees false or the value from the previous call.
     */
    private var faceVerifyEnabled = false

    //验证的类型，1：用户登录异常，2：账号找回
    private var verificationType: Int = 1
    //登录验证
    private val loginCheckLazy = lazy { LoginCheckImpl(context, this) }

    //用户手机号
    private var userPhone = ""

    /**
     * Read from the Intent (default 1), passed to LoginCheckImpl.login and forwarded to the
     * change-mobile screen.
     */
    private var loginType = 1

    /**
     * Mirrors the agreement checkbox via setAgreementChecked; when false, account lookup is done
     * by phone and an empty ID number is not rejected.
     */
    private var idCardRequired = true

    //滑动验证码
    private val swipeCaptchaLazy = lazy {
        // Built on first use from checkAccount; the presenter's context must be a BaseActivity for
        // the cast to succeed.
        HelloSwipeCaptcha(
            context as BaseActivity,
            FingerPrintHelper.getFingerPrint(context)
        )
    }

    /**
     * Registering here forces LoginCheckImpl to be created with the presenter, so any later login
     * through getLoginCheck ends in the stack cleanup below.
     */
    init {
        getLoginCheck().setOnLoginSuccessListener {
            clearStackAndGoHome(context)
        }
    }

    /**
     * Always clears the saved login screens, but opens the home route only when the screen was
     * reached because a token was invalid.
     */
    private fun clearStackAndGoHome(context: Context) {
        LoginStackManager.getInstance().clear()
        if(fromTokenInvalid) HelloRouter.build(context, "/app/home").start()
    }

    /**
     * Launches face liveness with the server-provided authInfo; encryptUid is only forwarded to
     * the next screen.
     */
    private fun startFaceAuth(info: LoginFaceAuthInfo, encryptUid: String) {
        FaceAuth.startAuth(FaceAuthConfig(context, info.authInfo), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData) {
                //上报活体检测结果
                reportFaceCheckResult(true)
                //验证成功
                if (verificationType == 1) {
                    //从风险登录入口
                    continueLogin(info.faceOrderId)
                } else {
                    //从账号找回入口
                    val bundle = Bundle()
                    // The face order id lets the change-mobile screen refer to this liveness
                    // result instead of a real-name token.
                    bundle.putString(
                        "key_login_change_mobile_face_auth_order_id",
                        info.faceOrderId
                    )
                    bundle.putString("key_login_change_mobile_user_phone", userPhone)
                    bundle.putString("key_login_change_mobile_encrypt_uid", encryptUid)
                    bundle.putInt("key_login_change_mobile_login_type", loginType)
                    bundle.putBoolean("isFromTokenInValid", fromTokenInvalid)
                    LoginChangeMobileActivity.start(context, bundle)
                }
            }

            override fun onAuthFail(code: String?, msg: String?) {
                //上报活体检测结果
                reportFaceCheckResult(false)
                // A null or blank SDK message falls back to the generic request-failed string.
                view.showMessage(if (msg.isNullOrBlank()) getString(R.string.user_request_fail) else msg)
            }
        })
    }

    /**
     * 导航到实名认证SDK
     */
    private fun startIdentityVerification(
        info: UserAuthVerificationInfo?,
        str: String,
        encryptUid: String
    ) {
        //导航到实名认证SDK
        if (info != null) {
            // If info or its token is null, nothing happens: loading was already hidden by the
            // caller and no message is shown.
            val verificationAuthToken = info.verificationAuthToken
            if (verificationAuthToken != null) {
                // Starts the real-name SDK with the server URL and token; str is passed through as
                // the phone or name entered by the user.
                IdentityVerify.startVerify(
                    context,
                    info.verificationAuthURL,
                    verificationAuthToken,
                    str,
                    object : IdentityVerifyListener {
                        override fun onSuccess(authToken: String) {
                            //上报到服务端（拿到authToken后要到自己后台验证）
                            coroutine.launch {
                                // Second call to the same verification endpoint, this time sending
                                // the authToken returned by the SDK instead of the ID number.
                                val service = UserNetClient.createService(LoginService::class.java)
                                val action = UserAuthVerificationAction()
                                action.mobile = str
                                action.verificationAuthToken = authToken
                                action.encryptUid = encryptUid
                                val r = service.userAuthVerification(action).doNetCall(this@UserIdentityVerificationPresenterImpl)
                                view.hideLoading()
                                if (r.isSuccess) {
                                    val bundle = Bundle()
                                    // Forwards the token from the first server response (info),
                                    // not the SDK's authToken.
                                    bundle.putString(
                                        "key_login_change_mobile_verification_auth_token",
                                        info.verificationAuthToken
                                    )

                                    // Change type 1 is set only when face verification is off,
                                    // which marks this as the real-name route for the next screen.
                                    if (!faceVerifyEnabled) {
                                        bundle.putInt(
                                            "key_login_change_mobile_change_type",
                                            1
                                        )
                                    }

                                    bundle.putString(
                                        "key_login_change_mobile_user_phone",
                                        userPhone
                                    )
                                    bundle.putString("key_login_change_mobile_encrypt_uid", encryptUid)
                                    bundle.putInt("key_login_change_mobile_login_type",loginType)
                                    bundle.putBoolean("isFromTokenInValid",fromTokenInvalid)
                                    LoginChangeMobileActivity.start(
                                        context,
                                        bundle
                                    )
                                } else {
                                    view.showMessage(
                                        if (r.msg.isNullOrBlank()) getString(R.string.user_request_fail) else r.msg
                                    )
                                }
                            }
                        }

                        // The SDK's message is ignored and the generic failure string is shown.
                        override fun onFail(msg: String) {
                            view.showMessage(getString(R.string.user_request_fail))
                        }
                    })
            }
        }
    }

    /**
     * 请求账号列表
     */
    private fun loadAccountList(personalNumber: String, validateId: String?) {
        // Loading is shown here and hidden after either request returns; the result or the error
        // message goes to showAccountList.
        view.showLoading()
        coroutine.launch {
            // Without the agreement (idCardRequired false) accounts are looked up by phone;
            // otherwise the ID-based lookup is used. A null validateId is sent as an empty string.
            val r = if(!idCardRequired){
                UserNetClient.createService(LoginService::class.java)
                    .getAccountListByPhone(UserDesensitizationByPhoneAction(personalNumber, validateId
                        ?: "")).doNetCall(this@UserIdentityVerificationPresenterImpl)
            }else{
                UserNetClient.createService(LoginService::class.java)
                    .getAccountList(UserDesensitizationAction(personalNumber, validateId
                        ?: "")).doNetCall(this@UserIdentityVerificationPresenterImpl)
            }
            view.hideLoading()
            if (r.isSuccess) {
                view.showAccountList(r.data, null)
            } else {
                view.showAccountList(null, r.msg)
            }
        }
    }

    /**
     * 请求活体配置信息
     */
    private fun requestFaceAuth(mobile: String, encryptUid: String, idCardNum: String) {
        // Does not show loading itself, and on failure nothing is shown to the user.
        coroutine.launch {
            val service = UserNetClient.createService(LoginService::class.java)
            val action = GetUserFaceAuthInfoAction()

            // Only one identifier is sent: the mobile when encryptUid is empty, otherwise the
            // encrypted uid.
            if (encryptUid == "") {
                action.mobile = mobile
            } else {
                action.encryptUid = encryptUid
            }

            action.cardId = idCardNum
            // Scene is the flow type as text, e.g. "1" for risky login or "2" for recovery.
            action.scene = verificationType.toString()
            action.clientId = ClientIdUtils.getClientId(context)
            val userAuthInfo = service.getFaceAuthInfo(action).doNetCall(this@UserIdentityVerificationPresenterImpl)
            if (userAuthInfo.isSuccess) {
                //弹出活体检测
                view.hideLoading()
                // The response data is cast to LoginFaceAuthInfo; its authInfo and faceOrderId
                // drive the liveness step.
                startFaceAuth(userAuthInfo.data as LoginFaceAuthInfo, encryptUid)
            }
        }
    }

    /**
     * 调登录服务重新登录
     */
    private fun continueLogin(faceOrderId: String) {
        // Called after face success in flow 1; re-logs in with the face order id, the stored phone
        // and the current location.
        view.showLoading()
        coroutine.launch {
            val service = UserNetClient.createService(LoginService::class.java)
            val action = ContinueLoginAction()
            action.faceOrderId = faceOrderId
            action.mobile = userPhone
            // Area code, city code and coordinates all come from the shared LocationManager at
            // request time.
            action.adCode = LocationManager.getInstance().getAdCode()
            action.cityCode = LocationManager.getInstance().getCityCode()
            action.latitude = LocationManager.getInstance().getCurLatLng().latitude.toString()
            action.longitude = LocationManager.getInstance().getCurLatLng().longitude.toString()
            action.clientId = ClientIdUtils.getClientId(context)
            val loginInfo = service.continueLogin(action).doNetCall(this@UserIdentityVerificationPresenterImpl)

            // On success LoginCheckImpl.login completes the login, which fires the listener
            // registered in init; on failure loading stays visible.
            if (loginInfo.isSuccess) {
                view.hideLoading()
                //调用登录成功回调
                getLoginCheck().login(loginType, loginInfo.data as LoginInfo)
            }
        }
    }

    /**
     * 上报验证结果
     */
    private fun reportVerificationSuccess(isSuccess: Boolean) {
        val event = if (isSuccess) {
            ExposeEvent(
                "",
                "user_loginchange",
                "usr_accountrefund_verification_success", "usr_accountrefund_verification_success", 1
            )
        } else {
            ExposeEvent(
                "",
                "user_loginchange",
                "usr_accountrefund_verification_success", "usr_accountrefund_verification_success", 1
            )
        }
        // Sends the chosen expose event through HiUBT.
        HiUBT.getInstance().track(event)
    }

    /**
     * 用户点击验证身份事件
     */
    private fun reportIdCheckClick() {
        // Sent once per verifyIdentity call when face verification is off.
        val event = ClickButtonEvent("", "user_loginchange", "usr_accountretrieval_Idcheck")
        HiUBT.getInstance().track(event)
    }

    /**
     * 活体检测结果
     */
    private fun reportFaceCheckResult(
        faceCheckResult: Boolean
    ) {
        // The event ID depends on the flow: 1 reports under risk login, every other value under
        // account retrieval.
        if (verificationType == 1) {
            UbtUtil.addClickBtn(
                "",
                "user_login_risklogin_facecheck",
                "",
                HashMap<String, String>().apply { put("result", if (faceCheckResult) "" else "") })
        } else {
            UbtUtil.addClickBtn(
                "",
                "user_accountretrieval_facecheck",
                "",
                HashMap<String, String>().apply { put("result", if (faceCheckResult) "" else "") })
        }
    }

    /**
     * 身份证号验证结果
     */
    private fun reportIdCheckResult(
        idCheckResult: Boolean
    ) {
        // Same split as the face-check report, but for the ID-card match result.
        if (verificationType == 1) {
            UbtUtil.addClickBtn(
                "",
                "user_login_risklogin_idcheck",
                "",
                HashMap<String, String>().apply { put("result", if (idCheckResult) "" else "") })
        } else {
            UbtUtil.addClickBtn(
                "",
                "user_accountretrieval_idcheck",
                "",
                HashMap<String, String>().apply { put("result", if (idCheckResult) "" else "") })
        }
    }

    /**
     * Lazy accessor; the first call happens in init.
     */
    private fun getLoginCheck(): LoginCheckImpl {
        return loginCheckLazy.value
    }

    //取出滑动验证码
    private fun getSwipeCaptcha(): HelloSwipeCaptcha {
        // Creates the captcha on first call, so the BaseActivity cast happens then.
        return swipeCaptchaLazy.value
    }

    override fun getVerificationType(): Int {
        return verificationType
    }

    /**
     * Without extras every field keeps its default. With extras but no type key, verificationType
     * becomes 0, which takes every non-1 branch.
     */
    override fun handleIntent(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            verificationType = extras.getInt(
                "key_identity_verification_type",
                0
            )
            userPhone = extras.getString(
                "key_identity_verification_user_phone",
                ""
            )
            loginType = extras.getInt(
                "key_identity_verification_login_type",
                1
            )

            fromTokenInvalid = extras.getBoolean("isFromTokenInValid",false)
        }
        // Flow 1 shows the empty state; any other type shows the retry layout.
        if (verificationType == 1) {
            view.showEmptyState()
        } else {
            view.showRetry()
        }
    }

    /**
     * Captcha first; its validateId is passed to the account-list request as proof the check
     * passed.
     */
    override fun checkAccount(personalNumber: String) {
        getSwipeCaptcha().showPositiveV2(object : OnSwipeCaptchaListenerV2 {
            override fun onFail(code: Int, msg: String, extra: String) {
                super.onFail(code, msg, extra)
                // Blank captcha messages are not shown.
                if (!TextUtils.isEmpty(msg)) {
                    view.showError(msg)
                }
            }

            // The super call keeps the listener's default success handling before loading
            // accounts.
            override fun onSuccess(validateId: String) {
                super.onSuccess(validateId)
                loadAccountList(personalNumber, validateId)
            }
        })
    }

    /**
     * Checks run in order and stop at the first failure. Example: in flow 2, "1380013800" (10
     * chars) gets the invalid-phone error before the ID number is checked. str is sent as realName
     * in flow 1 and as mobile in flow 2.
     */
    override fun verifyIdentity(
        str: String,
        encryptUid: String,
        idCardNum: String,
        nextOnListener: NextOnListener
    ) {
        // faceVerifyEnabled here still holds the previous call's value (false on the first call).
        if (!faceVerifyEnabled) {
            //用户点击身份证号验证按钮上报
            reportIdCheckClick()
        }

        when {
            TextUtils.isEmpty(str) -> {
                view.showError(
                    getString(
                        if (verificationType == 1)
                            R.string.user_input_id_card
                        else
                            R.string.user_input_real_name
                    )
                )
            }
            verificationType == 2 && str.length != 11 -> {
                view.showError(getString(R.string.input_valid_phone_number))
            }
            idCardRequired && TextUtils.isEmpty(idCardNum) -> {
                view.showError(getString(R.string.identity_number_cant_null))
            }
            else -> {
                // Next is disabled so the request cannot be sent twice; only the failure branches
                // below turn it back on.
                nextOnListener.setNextEnabled(false)
                view.showLoading()
                coroutine.launch {
                    val mConfigCenterClient =
                        ConfigCenterManager.getInstance().getClient("Platform")
                    // A null config value counts as false.
                    faceVerifyEnabled = mConfigCenterClient.getValue("user_retrieve_face_verify_enable", false) ?: false

                    if (!faceVerifyEnabled) {
                        //若未开启活体认证，则走实名认证SDK
                        val authVerificationResponse = UserNetClient.createService(LoginService::class.java)
                            .userAuthVerification(UserAuthVerificationAction().apply {
                                mobile = str
                                // The ID number is sent in the token field of this first request.
                                verificationAuthToken = idCardNum
                                this.encryptUid = encryptUid
                            }).doNetCall(this@UserIdentityVerificationPresenterImpl)

                        view.hideLoading()

                        if (authVerificationResponse.isSuccess) {
                            //上报验证成功
                            reportVerificationSuccess(true)
                            //导航到实名认证SDK
                            startIdentityVerification(
                                authVerificationResponse.data,
                                str,
                                encryptUid
                            )
                        } else {
                            //上报验证失败
                            reportVerificationSuccess(false)
                            // On server rejection the user can retry; no message is shown here.
                            nextOnListener.setNextEnabled(true)
                        }
                        // Ends the coroutine so the face branch below does not run.
                        return@launch
                    }

                    //开启活体认证则先校验身份证信息，再做活体认证
                    val r = UserNetClient.createService(LoginService::class.java)
                        .checkIDCardInfoMatch(CheckIDCardInfoMatchAction().apply {
                            // Flow 1 identifies the user by the phone from the Intent plus the
                            // entered real name; other flows use the entered phone or the
                            // encrypted uid.
                            if (verificationType == 1) {
                                realName = str
                                scene = 1
                                mobile = userPhone
                            } else {
                                if (encryptUid == ""){
                                    mobile = str
                                } else {
                                    this.encryptUid = encryptUid
                                }
                                scene = 2
                            }
                            this.cardId = idCardNum
                            this.clientId = ClientIdUtils.getClientId(context)
                        }).doNetCall(this@UserIdentityVerificationPresenterImpl)

                    if (r.isSuccess) {
                        //上报身份证验证通过
                        reportIdCheckResult(true)
                        //调起活体检测并且成功后跳下一页
                        view.hideLoading()
                        // In recovery the entered phone replaces userPhone, so face auth and the
                        // later Bundle carry it.
                        if (verificationType == 2){
                            userPhone = str
                        }
                        requestFaceAuth(userPhone, encryptUid, idCardNum)
                    } else {
                        //上报身份证验证不通过
                        reportIdCheckResult(false)
                        // Re-enables Next so the user can correct the ID number.
                        nextOnListener.setNextEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * One checkbox controls both the Next button and whether an ID number is required.
     */
    override fun setAgreementChecked(checked: Boolean) {
        view.setNextEnabled(checked)
        idCardRequired = checked
    }

    fun openAccountCancel() {
        // Opens the account cancel screen with the presenter's context.
        AccountCancelActivity.start(context)
    }

    /**
     * Lets the caller turn its own Next control on and off during verification, separately from
     * view.setNextEnabled.
     */
    interface NextOnListener {
        fun setNextEnabled(enabled: Boolean)
    }
}
