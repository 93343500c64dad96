/*
 * Drives an account identity-verification screen. handleIntent reads the verification type, phone,
 * login type and token-invalid flag from the launching intent. verifyIdentity validates the input
 * and then takes one of two remote paths, chosen by a config flag. With the flag off, a user-auth
 * check hands a token to an identity SDK, and that SDK's success is verified again before the
 * change-mobile screen opens; with it on, an ID-card match leads to a face-auth query and face SDK
 * run, which then continue login for type 1 or open the change-mobile screen. A separate
 * swipe-captcha path loads masked account lists, and the mutable fields are shared by all these
 * coroutines and callbacks.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.FaceAuthProvider.AuthListener2
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.identityverify.AuthSession
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationPresenter.IdentityVerificationView
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.api.ServiceLocator
import kotlinx.coroutines.launch

/**
 * view must also implement LoginContract.LoginView, because init builds loginPresenter at
 * construction by casting it; context must be a BaseActivity once a swipe captcha is shown.
 */
class IdentityVerificationPresenter2(
    context: Context,
    val view: IdentityVerificationView
) : BasePresenter2(context, view), IdentityVerificationPresenter {

    /**
     * Type 1 is the real-name flow and type 2 the phone flow, as the input checks in
     * verifyIdentity show; handleIntent writes 0 here when the extras lack the key.
     */
    private var verificationType: Int = 1
    /**
     * Starts as the intent's phone; in the phone flow it is replaced by the typed number after a
     * successful ID-card match, so later requests and bundles carry that number.
     */
    private var userPhone: String = ""
    private var loginType: Int = 1
    /**
     * Follows the ID-card input visibility set by setLoadingState; when false, verifyIdentity
     * skips the ID-number check and loadDesensitizedInfo uses the by-phone endpoint.
     */
    private var idCardRequired: Boolean = true
    private var isFromTokenInvalid = false

    /**
     * Written only inside verifyIdentity's coroutine from remote config, so the trackIdCheckClick
     * check at the start of verifyIdentity sees the value read by the previous call, or false on
     * the first call.
     */
    private var faceVerifyEnabled: Boolean = false

    /**
     * Stored by verifyIdentity so later async callbacks can re-enable Next; before the first
     * verifyIdentity call it is null and those calls do nothing.
     */
    private var nextListener: NextListener? = null

    /**
     * Lazy, so the BaseActivity cast and the fingerprint hash happen only when a captcha is first
     * shown.
     */
    private val swipeCaptcha by lazy {
        val activity = context as BaseActivity
        HelloSwipeCaptcha(activity, FingerprintUtil.getFingerprintHash(context))
    }

    private val loginPresenter by lazy { LoginPresenter(context, view as LoginContract.LoginView) }

    /**
     * After a login success the listener clears the tracked activity stack, and it routes to the
     * home path only when the screen was opened from an invalid token; otherwise it opens nothing
     * here.
     */
    init {
        loginPresenter.setJumpPageListener {
            ActivityStack.getInstance().finishAll()
            if (isFromTokenInvalid) {
                Router.createPathRequest(context, "/app/home").start()
            }
        }
    }

    override fun getIdentityType(): Int {
        return verificationType
    }

    /**
     * Missing extras leave every field unchanged; a missing type key yields 0, which, like type 2,
     * takes the else branch and shows the empty state.
     */
    override fun handleIntent(intent: Intent) {
        intent.extras?.apply {
            verificationType = getInt("key_identity_verification_type", 0)
            userPhone = getString("key_identity_verification_user_phone", "")
            loginType = getInt("key_identity_verification_login_type", 1)
            isFromTokenInvalid = getBoolean("isFromTokenInValid", false)
        }
        if (verificationType == 1) {
            view.dismissLoading()
        } else {
            view.showEmptyState()
        }
    }

    /**
     * A successful captcha passes its validateId along with personalNumber to
     * loadDesensitizedInfo; on failure a message appears only when errorMsg is non-empty.
     */
    override fun showSwipeCaptcha(personalNumber: String) {
        swipeCaptcha.showPositiveV2(object : OnSwipeCaptchaListenerV2 {
            override fun onSuccess(validateId: String?) {
                super.onSuccess(validateId)
                loadDesensitizedInfo(personalNumber, validateId)
            }

            override fun onFail(errorCode: Int, errorMsg: String?, throwableMsg: String?) {
                super.onFail(errorCode, errorMsg, throwableMsg)
                if (!errorMsg.isNullOrEmpty()) {
                    view.showError(errorMsg)
                }
            }
        })
    }

    /**
     * The checks run in order, and the first failure shows its message and returns before Next is
     * disabled: empty input, then for type 2 any length other than 11 (a 10-digit number fails),
     * then a missing ID number while idCardRequired is true.
     */
    override fun verifyIdentity(
        str: String,
        encryptUid: String,
        idCardNum: String,
        nextOnListener: NextListener
    ) {
        if (!faceVerifyEnabled) {
            trackIdCheckClick()
        }
        if (str.isEmpty()) {
            view.showError(
                getString(if (verificationType == 1) R.string.error_should_input_real_name else R.string.error_should_input_phone)
            )
            return
        }
        if (verificationType == 2 && str.length != 11) {
            view.showError(getString(R.string.error_tip_input_correct_phone_number))
            return
        }
        if (idCardRequired && idCardNum.isEmpty()) {
            view.showError(getString(R.string.error_should_input_id_card_or_last_six_digits))
            return
        }

        // Next is disabled before any request so that another tap can't start a parallel
        // verification; the failure branches below re-enable it through nextOnListener or
        // nextListener.
        nextOnListener.setNextEnabled(false)
        nextListener = nextOnListener
        view.showLoading()
        coroutine.launch {
            // check remote config, user_retrieve_face_verify_enable(是否开启人脸识别验证)
            faceVerifyEnabled = ConfigCenterManager.getInstance().getConfigItem("Platform")
                .getValue("user_retrieve_face_verify_enable", false) ?: false
            if (!faceVerifyEnabled) {
                // With the flag off, the input and ID number go to verifyUserAuth as mobile and
                // verificationAuthToken; on success the returned data starts the identity SDK, and
                // on failure only Next is re-enabled.
                val action = UserAuthVerificationAction().apply {
                    this.mobile = str
                    this.verificationAuthToken = idCardNum
                    this.encryptUid = encryptUid
                }
                val result = ServiceLocator.getService(LoginApi::class.java)
                    .verifyUserAuth(action).awaitHiResponse(callback = this@IdentityVerificationPresenter2)
                view.hideLoading()
                if (result.isSuccess) {
                    trackVerificationExpose(true)
                    startIdentityVerifySdk(result.data, str, encryptUid)
                } else {
                    trackVerificationExpose(false)
                    nextOnListener.setNextEnabled(true)
                }
                // Ending the coroutine here means the ID-card and face path below runs only when
                // the config flag is on.
                return@launch
            }

            // 证件核对
            val action = CheckIDCardInfoMatchAction().apply {
                // Scene 1 sends the typed real name together with the intent phone. Scene 2 sends
                // the typed phone only when encryptUid is empty, and the encryptUid otherwise.
                if (verificationType == 1) {
                    scene = 1
                    realName = str
                    this.mobile = userPhone
                } else {
                    scene = 2
                    if (encryptUid == "") {
                        this.mobile = str
                    } else {
                        this.encryptUid = encryptUid
                    }
                }
                this.cardId = idCardNum
                clientId = ClientIdStore.getClientId(context)
            }
            val result = ServiceLocator.getService(LoginApi::class.java)
                .checkIdCardInfoMatch(action).awaitHiResponse(callback = this@IdentityVerificationPresenter2)
            // 埋点
            if (result.isSuccess) {
                trackIdCheckResult(true)
                view.hideLoading()
                // In the phone flow the matched input becomes userPhone, which queryFaceAuthInfo
                // and the change-mobile bundle then use.
                if (verificationType == 2) {
                    userPhone = str
                }
                queryFaceAuthInfo(userPhone, encryptUid, idCardNum)
            } else {
                trackIdCheckResult(false)
                nextOnListener.setNextEnabled(true)
            }
        }
    }

    /**
     * Shows or hides the ID-card input and ties idCardRequired to that same flag, so hiding the
     * input also drops the ID-number requirement.
     */
    override fun setLoadingState(isVisible: Boolean) {
        view.setIdCardInputVisible(isVisible)
        idCardRequired = isVisible
    }

    fun openAccountCancel() {
        AccountCancelActivity.start(context)
    }

    /**
     * 加载脱敏信息
     * @param validateId 滑块验证返回的id
     */
    private fun loadDesensitizedInfo(personalNumber: String, validateId: String?) {
        view.showLoading()
        coroutine.launch {
            val response = if (!idCardRequired) {
                ServiceLocator.getService(LoginApi::class.java)
                    .getDesensitizedUsersByPhone(
                        UserDesensitizationByPhoneAction(personalNumber, validateId ?: "")
                    )
            } else {
                ServiceLocator.getService(LoginApi::class.java)
                    .getDesensitizedUsers(
                        UserDesensitizationAction(personalNumber, validateId ?: "")
                    )
            }.awaitHiResponse(callback = this@IdentityVerificationPresenter2)
            view.hideLoading()
            if (response.isSuccess) {
                view.showAccounts(response.data, null)
            } else {
                view.showAccounts(null, response.msg)
            }
        }
    }

    /**
     * 获取人脸信息
     */
    private fun queryFaceAuthInfo(mobile: String, encryptUid: String, idCardNum: String) {
        coroutine.launch {
            val action = GetUserFaceAuthInfoAction().apply {
                if (encryptUid == "") {
                    this.mobile = mobile
                } else {
                    this.encryptUid = encryptUid
                }
                this.cardId = idCardNum
                scene = verificationType.toString()
                clientId = ClientIdStore.getClientId(context)
            }
            val result = ServiceLocator.getService(LoginApi::class.java)
                .getFaceAuthInfo(action).awaitHiResponse(callback = this@IdentityVerificationPresenter2)
            if (!result.isSuccess) {
                nextListener?.setNextEnabled(true)
                return@launch
            }
            view.hideLoading()
            launchFaceAuth(result.data, encryptUid)
        }
    }

    /**
     * 启动face auth
     */
    private fun launchFaceAuth(loginFaceAuthInfo: LoginFaceAuthInfo, encryptUid: String) {
        val config = FaceAuthConfig(context, loginFaceAuthInfo.authInfo)
        FaceAuthManager.startFaceAuth(config, object : AuthListener2 {
            override fun onAuthSuccess(successData: AuthSuccessData?) {
                trackFaceCheckResult(true)
                if (verificationType == 1) {
                    continueLogin(loginFaceAuthInfo.faceOrderId)
                    return
                }
                val bundle = Bundle()
                bundle.putString("key_login_change_mobile_face_auth_order_id", loginFaceAuthInfo.faceOrderId)
                bundle.putString("key_login_change_mobile_user_phone", userPhone)
                bundle.putString("key_login_change_mobile_encrypt_uid", encryptUid)
                bundle.putInt("key_login_change_mobile_login_type", loginType)
                bundle.putBoolean("isFromTokenInValid", isFromTokenInvalid)
                LoginChangeMobileActivity.start(context, bundle)
            }

            override fun onAuthFail(errCode: String?, errMsg: String?) {
                trackFaceCheckResult(false)
                val msg = if (errMsg.isNullOrBlank()) getString(R.string.retrieve_account_fail) else errMsg
                view.showMessage(msg)
                nextListener?.setNextEnabled(true)
            }
        })
    }

    /**
     * Does nothing when the info or its token is null. Otherwise the SDK receives the auth URL,
     * the token and the mobile.
     */
    private fun startIdentityVerifySdk(userAuthVerificationInfo: UserAuthVerificationInfo?, mobile: String, encryptUid: String) {
        userAuthVerificationInfo?.verificationAuthToken?.let { verificationAuthToken ->
            AuthSession.startVerify(
                context,
                userAuthVerificationInfo.verificationAuthURL,
                verificationAuthToken,
                mobile,
                object : IdentityVerifyListener {
                    // The SDK's returned authToken is sent back to verifyUserAuth. On success the
                    // bundle carries the token from the first response, not authToken, and change
                    // type 1 is added only while faceVerifyEnabled is false.
                    override fun onSuccess(authToken: String?) {
                        coroutine.launch {
                            val action = UserAuthVerificationAction().apply {
                                this.mobile = mobile
                                this.verificationAuthToken = authToken
                                this.encryptUid = encryptUid
                            }
                            val result = ServiceLocator.getService(LoginApi::class.java)
                                .verifyUserAuth(action).awaitHiResponse(callback = this@IdentityVerificationPresenter2)
                            view.hideLoading()
                            if (result.isSuccess) {
                                val bundle = Bundle()
                                bundle.putString(
                                    "key_login_change_mobile_verification_auth_token",
                                    userAuthVerificationInfo.verificationAuthToken
                                )
                                if (!faceVerifyEnabled) {
                                    bundle.putInt("key_login_change_mobile_change_type", 1)
                                }
                                bundle.putString("key_login_change_mobile_user_phone", userPhone)
                                bundle.putString("key_login_change_mobile_encrypt_uid", encryptUid)
                                bundle.putInt("key_login_change_mobile_login_type", loginType)
                                bundle.putBoolean("isFromTokenInValid", isFromTokenInvalid)
                                LoginChangeMobileActivity.start(context, bundle)
                            } else {
                                val msg = if (result.msg.isNullOrBlank()) getString(R.string.retrieve_account_fail) else result.msg
                                view.showMessage(msg)
                                nextListener?.setNextEnabled(true)
                            }
                        }
                    }

                    // An SDK failure always shows the generic message, whatever the reason, and
                    // lets the user try Next again.
                    override fun onFail(reason: String?) {
                        view.showMessage(getString(R.string.retrieve_account_fail))
                        nextListener?.setNextEnabled(true)
                    }
                }
            )
        }
    }

    /**
     * Builds the request from the face order id, userPhone, the location manager's ad code, city
     * code and current coordinates, and the client id; a successful response goes to
     * loginPresenter.onLoginSuccess with the stored loginType.
     */
    private fun continueLogin(faceOrderId: String) {
        view.showLoading()
        coroutine.launch {
            val action = ContinueLoginAction()
            action.faceOrderId = faceOrderId
            action.mobile = userPhone
            action.adCode = LocationManager.getInstance().getAdCode()
            action.cityCode = LocationManager.getInstance().getCityCode()
            action.latitude = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
            action.longitude = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            action.clientId = ClientIdStore.getClientId(context)
            val response = ServiceLocator.getService(LoginApi::class.java)
                .continueLogin(action).awaitHiResponse(callback = this@IdentityVerificationPresenter2)
            if (response.isSuccess) {
                view.hideLoading()
                loginPresenter.onLoginSuccess(loginType, response.data)
            }
        }
    }

    /**
     * 证件信息核对的埋点
     */
    private fun trackIdCheckResult(isSuccess: Boolean) {
        val result = if (isSuccess) "成功" else "失败"
        if (verificationType == 1) {
            UbtUtil.addClickBtn("user_login", "user_login_risklogin_idcheck", "usr", hashMapOf("result" to result))
        } else {
            UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_idcheck", "usr", hashMapOf("result" to result))
        }
    }

    /**
     * 人脸识别核对的埋点
     */
    private fun trackFaceCheckResult(isSuccess: Boolean) {
        val result = if (isSuccess) "成功" else "失败"
        if (verificationType == 1) {
            UbtUtil.addClickBtn("user_login", "user_login_risklogin_facecheck", "usr", hashMapOf("result" to result))
        } else {
            UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_facecheck", "usr", hashMapOf("result" to result))
        }
    }

    /**
     * Called with the outcome of the first verifyUserAuth request on the config-off path.
     */
    private fun trackVerificationExpose(success: Boolean) {
        val event = if (success) {
            ExposeEvent(
                "usr", "user_loginchange", "usr_accountrefund_verification_success",
                "usr_accountrefund_verification_success", 1
            )
        } else {
            ExposeEvent(
                "usr", "user_loginchange", "usr_accountrefund_verification_success",
                "usr_accountrefund_verification_success", 1
            )
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * Logs a click on the login-change page; verifyIdentity calls it only while the stored
     * faceVerifyEnabled is false.
     */
    private fun trackIdCheckClick() {
        UbtTracker.getInstance()
            .track(
                ClickButtonEvent(
                    "usr", "user_loginchange",
                    "usr_accountretrieval_Idcheck"
                )
            )
    }

    /**
     * Supplied by the screen so the presenter can disable Next during requests and re-enable it
     * after failures.
     */
    interface NextListener {
        fun setNextEnabled(isEnable: Boolean)
    }
}
