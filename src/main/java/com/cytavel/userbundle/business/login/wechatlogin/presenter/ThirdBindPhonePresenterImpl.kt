/*
 * Binds a phone number to an account that arrives with a third-party authorization token, either
 * through operator quick login ("one-click") or through an SMS code. restoreState fills `from`,
 * the tokens and encryptUid, and `from` then picks the branch. With 7 the token is checked by the
 * server before quick login or SMS, with 8 quick login goes straight to the change-mobile bind
 * call, and other values get no quick bind. The SMS path runs the swipe captcha, falls back to the
 * image captcha, and then opens VerificationCodeActivity carrying the stored tokens. Successful
 * logins end in the login-check helper, whose listener clears the login stack.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.quicklogin.presenter.IUpdateSecurityPhoneComplete
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Implements both the screen contract and the image-captcha listener, which is why CaptchaImpl is
 * built with `this` as its listener. Every UI call goes through the nullable `view`, so once it is
 * null those calls do nothing.
 */
class ThirdBindPhonePresenterImpl(context: Context, private var view: ThirdBindPhonePresenter.View?) :
    AbstractPresenter(context, view), IImageCaptchaLoginViewPresenter.OnCaptchaImageListener, ThirdBindPhonePresenter {
    /**
     * Starts false and flips to true once setCountdown reports more than one second; saveTrackInfo
     * stores it as 2 when true and 1 when false.
     */
    private var inputType: Boolean = false
    /**
     * Flips to true the first time onKeyDown sees key code 67 with an action other than 1;
     * saveTrackInfo stores it as 1 when true and 2 when false.
     */
    private var inputBack: Boolean = false
    /**
     * Toggled only by onBackPressed; while it is true, onPhoneInput and showProtocolDialog skip
     * the protocol dialog and go straight to delegateQuickLogin.
     */
    private var protocolCheck: Boolean = false
    /**
     * Zero means not yet recorded; setAgreementChecked sets it once and saveTrackInfo turns it
     * into whole seconds elapsed, e.g. set at 10000 ms and saved at 25500 ms gives 15.
     */
    private var inputTime: Long = 0
    /**
     * Read in restoreState; when true, the login-success listener also routes to "/app/home" after
     * clearing the login stack.
     */
    private var isFromTokenInValid: Boolean = false
    /**
     * Built on the first protocol prompt and reused afterwards, with only its content view
     * replaced.
     */
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Holds the last number that passed sendVerificationCode's checks; checkSwipeCaptcha,
     * clearPhone and the image-captcha verified callback read this field rather than any argument.
     */
    private var phone: String = ""
    /**
     * Built on first use and given the presenter's coroutine scope, so its requests run in the
     * same scope as the presenter's own launches.
     */
    private val swipeCaptchaManager: SwipeCaptchaManager by lazy {
        SwipeCaptchaManager(context, coroutine)
    }
    private val weChatLoginPresenterImpl: WeChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(context, view)
    }
    private val captchaImpl: CaptchaImpl by lazy {
        CaptchaImpl(context, view, this)
    }
    private val iLoginCheck: LoginCheckImpl by lazy {
        LoginCheckImpl(context, view)
    }
    private var wechatInfoToken: String = ""
    private var encryptUid: String = ""
    /**
     * Starts at 7 and is overwritten by restoreState; it drives the branch choice in
     * delegateQuickLogin, startQuickLoginAuth, sendVerificationCode and the tracking label.
     */
    private var from: Int = 7
    private var aliPayUserInfoToken: String = ""
    /**
     * Shown around the operator auth call so the user cannot dismiss it while the auth is pending.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }
    /**
     * Shared by every path that gets code 105 or 116; each caller checks isShowing first so the
     * dialog is never shown twice over itself.
     */
    private val sendCodeLimitDialog: EasyBikeDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setMessage(getString(com.cytavel.userbundle.R.string.ub_get_code_most_message))
            .setPositiveButton(getString(com.alipay.mobile.framework.R.string.confirm)) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    /**
     * Registered at construction so the listener is in place before any login result reaches
     * iLoginCheck.
     */
    init {
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            if (isFromTokenInValid) {
                HelloRouter.build(context, "/app/home").start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Writes one JSON snapshot of the input behaviour to the "sp_user_login" preferences,
     * overwriting the previous snapshot under the same key.
     */
    private fun saveTrackInfo() {
        val sp = SPHandle.getInstance(context, "sp_user_login")
        val operateTrackInfo = UserLoginOperateTrackInfo()
        operateTrackInfo.inputType = if (inputType) 2 else 1
        operateTrackInfo.inputTime = (System.currentTimeMillis() - inputTime) / 1000
        operateTrackInfo.inputBack = if (inputBack) 1 else 2
        sp.put("user_login_operate_track_info", JsonUtils.toJson(operateTrackInfo))
    }

    /**
     * Asks the server whether the token is still valid before any bind step. After the await it
     * checks isFinishing, because the screen may have closed while the request ran. A valid token
     * continues to quick login or to the SMS captcha, depending on isQuickBindType. Any failure
     * shows the server message or a fixed fallback text and closes the screen.
     */
    private fun weChatCheckSMS(weChatInfoToken: String, phone: String?, isQuickBindType: Boolean, from: Int) {
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java)
                .checkWeChatSMS(CheckWeChatSMSAction(weChatInfoToken)).await()
            view?.let {
                if (!it.isFinishing()) {
                    // Both conditions are needed: a code of 0 with verificationResult false is
                    // still treated as an expired token.
                    if (response.code == 0 && response.data.verificationResult) {
                        if (isQuickBindType) {
                            // Loading is left showing here; startQuickLoginAuth puts up its own
                            // non-cancelable dialog on top.
                            startQuickLoginAuth(weChatInfoToken, phone, true)
                        } else {
                            it.hideLoading()
                            phone?.let { phoneNumber -> requestCaptcha(phoneNumber) }
                        }
                    } else {
                        it.hideLoading()
                        it.showError(if (TextUtils.isEmpty(response.msg)) "微信授权过期，请重新授权" else response.msg)
                        it.finish()
                    }
                }
            }
        }
    }

    /**
     * Any bind or login failure also disables submit, so the user has to trigger a fresh check
     * before trying again.
     */
    private fun handleFailure(code: Int, msg: String?) {
        onFailed(code, msg)
        view?.setSubmitEnabled(false)
    }

    /**
     * Sends the SMS through the image captcha flow. Code 115 switches to the voice-code screen
     * with source 7, and any other failure is ignored here. After the captcha passes, it
     * deactivates the captcha view and opens the verification screen with the stored phone field.
     */
    private fun sendImageCaptcha(phone: String?, challenge: String?) {
        captchaImpl.sendSmsCode("1", phone, challenge, 3, object : ICaptchaCallback {
            override fun onSuccess() {
            }

            override fun onFailed(code: Int, msg: String?) {
                if (code == 115) {
                    VoiceCodeActivity.start(context, phone, 7)
                }
            }

            override fun onCaptchaVerified(view: ImageCaptchaLoginView?) {
                view?.inactive()
                this@ThirdBindPhonePresenterImpl.gotoVerificationCode(this@ThirdBindPhonePresenterImpl.phone)
            }
        })
    }

    /**
     * Hands the login result to the login-check helper with login type 4; its success listener
     * then clears the login stack.
     */
    private fun loginByInfo(loginInfo: LoginInfo?) {
        iLoginCheck.handleLoginInfo(4, loginInfo)
    }

    /**
     * Builds the login request, with operator and location extras only when quickBindFlag is set.
     * For tenant "CMCC" the raw authInfo becomes userToken with card type "1". Any other tenant
     * parses authInfo as JSON, where missing keys become "" via optString and text that is not
     * JSON throws JSONException, and uses card type "6". A null tenant adds no token fields.
     */
    private fun weChatLogin(weChatToken: String?, phone: String?, quickBindFlag: Boolean, authInfo: String?, tenantId: String?, operator: String?) {
        val action = WeChatLoginAction(wechatInfoToken = weChatToken, phone = phone)
        if (quickBindFlag) {
            if (tenantId != null) {
                if (tenantId == "CMCC") {
                    action.userToken = authInfo ?: ""
                    action.cardNumType = "1"
                } else if (authInfo != null) {
                    val json = JSONObject(authInfo)
                    action.processId = json.optString("processId")
                    action.userToken = json.optString("token")
                    action.authCode = json.optString("authCode")
                    action.opToken = json.optString("opToken")
                    action.cardNumType = "6"
                }
            }
            // Only "CM", "CU" and "CT" set mobileType (0, 1, 2); any other operator string leaves
            // the request's default in place.
            when (operator) {
                "CM" -> action.mobileType = 0
                "CU" -> action.mobileType = 1
                "CT" -> action.mobileType = 2
            }
            action.quickBindFlag = quickBindFlag
            action.adCode = LocationManager.getInstance().getAdCode()
            action.cityCode = LocationManager.getInstance().getCityCode()
            action.latitude = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
            action.longitude = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            action.clientId = ClientIdUtils.getClientId(context)
        }
        weChatLoginPresenterImpl.login(action, object : WeChatLoginPresenter.WeChatLoginResult {
            override fun onLoginStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "微信登录")
            }

            // A null result is ignored, so submit stays enabled in that case.
            override fun onLoginFailed(result: HiResponse<LoginInfo>?) {
                if (result != null) {
                    handleFailure(result.code, result.msg)
                }
            }

            // The screen is finished before the login-check handling, which then clears the rest
            // of the login stack.
            override fun onLoginSuccess(result: HiResponse<LoginInfo>?) {
                view?.finish()
                loginByInfo(result?.data)
            }

            override fun onLoginResult(result: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.getLoginGuid(),
                    "微信登录",
                    result?.isSuccess.toString(),
                    result?.code.toString(),
                    result?.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
                )
            }
        })
    }

    /**
     * A null protocol text means quick bind cannot be offered, so it reports the error and
     * disables submit. Otherwise, if the protocol is unchecked, it shows the protocol dialog,
     * creating it on first use and re-filling it later. If the protocol is already checked, it
     * continues at once.
     */
    private fun showProtocolDialog(phone: String?, spannableStringBuilder: SpannableStringBuilder?) {
        if (spannableStringBuilder == null) {
            view?.showError("一键绑定不可用")
            view?.setSubmitEnabled(false)
            return
        }
        context?.let { ctx ->
            val protocolView = ProtocolStatusDialogUtils.getProtocolView(context, spannableStringBuilder)
            if (!protocolCheck) {
                val dialog = protocolDialog
                if (dialog == null) {
                    // Agreeing in the dialog ticks the protocol box and continues the quick bind
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(ctx, protocolView, {
                        // This toggles protocolCheck to true, since the dialog only appears while
                        // it is false, so a later onPhoneInput skips the dialog.
                        onBackPressed()
                        delegateQuickLogin(phone)
                    })
                } else {
                    dialog.setContentView(protocolView)
                }
                val dialogToShow = protocolDialog
                // Guards against stacking a second show when the prompt is still open from an
                // earlier tap.
                if (dialogToShow != null && !dialogToShow.isShowing) {
                    dialogToShow.show()
                }
            } else {
                delegateQuickLogin(phone)
            }
        }
    }

    /**
     * Source 7 re-checks the token on the server with the quick flag before operator auth; source
     * 8 goes to operator auth directly. Any other source hides loading, reports quick bind
     * unavailable and disables submit.
     */
    private fun delegateQuickLogin(phone: String?) {
        when (from) {
            7 -> weChatCheckSMS(wechatInfoToken, phone, true, from)
            8 -> startQuickLoginAuth(wechatInfoToken, phone, true)
            else -> {
                val view = this.view
                if (view != null) {
                    view.hideLoading()
                    getView()?.showError("一键绑定不可用")
                    getView()?.setSubmitEnabled(false)
                }
            }
        }
    }

    /**
     * Looks up the quick-login SDK type and the operator type, then starts auth on the matching
     * platform. The SDK type is later passed on as tenantId and the operator type as operator. If
     * either the SDK type or the platform is missing, `platform` stays null and the block at the
     * end hides loading and disables submit. On success, source 7 logs in with the token and
     * source 8 binds the phone.
     */
    private fun startQuickLoginAuth(wechatToken: String?, phone: String?, quickBindFlag: Boolean) {
        CantCancelLoadingDialogHelper.showLoading(context, loadingCantCancelDialog)
        val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)
        var platform: QuickLoginPlatform? = null
        if (quickLoginPlatformSdkType != null) {
            UserLoginUbt.onExchangeTokenExpose(context)
            val targetPlatform = HelloThirdPartyAuth.getTargetPlatform(quickLoginPlatformSdkType) as QuickLoginPlatform?
            if (targetPlatform != null) {
                targetPlatform.startAuth(context, object : AuthListener<String> {
                    override fun onSuccess(result: String?) {
                        // A null success result hides nothing and calls nothing, so the
                        // non-cancelable loading dialog stays up.
                        if (result != null) {
                            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                            when (from) {
                                7 -> weChatLogin(wechatToken, phone, quickBindFlag, result, quickLoginPlatformSdkType, platformType)
                                8 -> weChatQuickBindPhone(wechatToken, phone, quickBindFlag, result, quickLoginPlatformSdkType, platformType)
                            }
                        }
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                        view?.setSubmitEnabled(false)
                    }
                })
                platform = targetPlatform
            }
        }

        if (platform == null) {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
            view?.setSubmitEnabled(false)
        }
    }

    /**
     * Labels the click "wechat" for sources 7 and 8, "alipay" for 9 and 10, and "" for anything
     * else.
     */
    private fun trackOneClickBinding() {
        context?.let {
            val bindMode = when (from) {
                7, 8 -> "wechat"
                9, 10 -> "alipay"
                else -> ""
            }
            UserLoginUbt.onLoginClickEvent(
                it,
                moduleId = "usr_third_one_click_binding",
                contentId = "usr_one_click_binding",
                loginType = bindMode
            )
        }
    }

    /**
     * Builds the bind request with the same tenant and operator mapping as weChatLogin. It also
     * stores the token in the field and sets the bind type. The field update means a later
     * gotoVerificationCode carries this token. Success finishes the screen and hands the data to
     * the login check; an API failure goes to handleFailure. Any other failure only hides loading.
     */
    private fun weChatQuickBindPhone(wechatToken: String?, phone: String?, quickBindFlag: Boolean, authInfo: String?, tenantId: String?, operator: String?) {
        val request = AccountBindPhoneNumber(phone, null, encryptUid)
        if (quickBindFlag) {
            if (tenantId != null) {
                if (tenantId == "CMCC") {
                    request.userToken = authInfo ?: ""
                    request.cardNumType = "1"
                } else if (authInfo != null) {
                    val json = JSONObject(authInfo)
                    request.processId = json.optString("processId")
                    request.userToken = json.optString("token")
                    request.authCode = json.optString("authCode")
                    request.opToken = json.optString("opToken")
                    request.cardNumType = "6"
                }
            }
            if (wechatToken != null) {
                this.wechatInfoToken = wechatToken
            }
            when (operator) {
                "CM" -> request.mobileType = 0
                "CU" -> request.mobileType = 1
                "CT" -> request.mobileType = 2
            }
            request.quickBindFlag = quickBindFlag
            request.adCode = LocationManager.getInstance().getAdCode()
            request.cityCode = LocationManager.getInstance().getCityCode()
            request.latitude = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
            request.longitude = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            request.clientId = ClientIdUtils.getClientId(context)
            request.accountBindPhoneNumberType = "appWechatBindPhoneNumber"
        }
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ChangeMobileService::class.java).bindPhoneNumber(request).await()
            view?.hideLoading()
            if (response.isSuccess) {
                view?.finish()
                loginByInfo(response.data)
            } else if (response.isApiFailed) {
                handleFailure(response.code, response.msg)
            }
        }
    }

    /**
     * Replaces the view reference; the lazily built helpers received whatever view was current
     * when they were first used.
     */
    fun setView(view: ThirdBindPhonePresenter.View?) {
        this.view = view
    }

    /**
     * Shows the puzzle images and the slot's top offset once they are loaded. Code -9999 falls
     * back to the image captcha, 105 or 116 shows the send-limit dialog, and anything else shows
     * the server message.
     */
    private fun getSwipeCaptcha(phone: String) {
        swipeCaptchaManager.getSwipeCaptcha(phone, { bgBitmap, swipeBitmap, top ->
            view?.hideLoading()
            view?.showSwipeCaptcha(bgBitmap, swipeBitmap, top)
        }, { code, message ->
            if (code == -9999) {
                view?.hideLoading()
                // Fall back to the image captcha
                sendImageCaptcha(phone, null)
            } else if (code == 105 || code == 116) {
                view?.hideLoading()
                view?.hideSwipeCaptcha()
                if (!sendCodeLimitDialog.isShowing) {
                    sendCodeLimitDialog.show()
                }
            } else {
                view?.showMessage(message)
                view?.hideLoading()
            }
        })
    }

    /**
     * Rejects an empty or null phone before any request. Otherwise it asks for an SMS code; when a
     * swipe captcha is demanded, it fetches one. Result code 0 records success and opens
     * verification. Codes 115 and 6008 also open verification, with 6008 showing its message
     * first. Code 99 only hides loading.
     */
    private fun requestCaptcha(phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            view?.showError("获取手机号错误")
            return
        }
        phone?.let { phoneNumber ->
            view?.showLoading()
            swipeCaptchaManager.requestSmsCode(phoneNumber, { getSwipeCaptcha(phoneNumber) }, { code, message ->
                when (code) {
                    -9999 -> {
                        view?.hideLoading()
                        sendImageCaptcha(phoneNumber, null)
                    }
                    0 -> {
                        UserLoginUbt.userResultExpose(
                            context,
                            loginType = "一键登录",
                            isSuccess = "true",
                            moduleId = "usr_bind_phonenumber",
                            contentId = "usr_code_result",
                            elementId = "usr_code_result"
                        )
                        view?.hideLoading()
                        view?.showMessage(getString(com.cytavel.userbundle.R.string.ub_sms_sended))
                        gotoVerificationCode(phoneNumber)
                    }
                    99 -> view?.hideLoading()
                    105, 116 -> {
                        view?.hideLoading()
                        view?.hideSwipeCaptcha()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    115 -> {
                        view?.hideLoading()
                        gotoVerificationCode(phoneNumber)
                    }
                    6008 -> {
                        view?.hideLoading()
                        view?.showMessage(message)
                        gotoVerificationCode(phoneNumber)
                    }
                    else -> {
                        view?.showMessage(message)
                        view?.hideLoading()
                    }
                }
            })
        }
    }

    fun getView(): ThirdBindPhonePresenter.View? {
        return this.view
    }

    /**
     * A one-way switch: a countdown of 60 sets inputType, a countdown of 1 leaves it unchanged,
     * and nothing resets it.
     */
    override fun setCountdown(second: Int) {
        if (second > 1 && !inputType) {
            inputType = true
        }
    }

    /**
     * Does nothing without both a context and a view. It passes the tokens, encryptUid, `from` and
     * the phone in a nested "bundle" extra, and starts the screen for result with request code
     * 50007.
     */
    fun gotoVerificationCode(phone: String) {
        val context = this.context
        if (context != null) {
            val view = getView()
            if (view != null) {
                val bundle = Bundle()
                bundle.putString("encryptUid", encryptUid)
                bundle.putString("phone", phone)
                bundle.putString("wechatInfoToken", wechatInfoToken)
                bundle.putInt("from", from)
                bundle.putString("aliPayUserInfoToken", aliPayUserInfoToken)
                val intent = Intent(context, VerificationCodeActivity::class.java)
                intent.putExtra("bundle", bundle)
                view.startActivityForResult(intent, 50007)
            }
        }
    }

    /**
     * String keys that are missing keep their previous values. The boolean falls back to false and
     * `from` to 0 when absent, and 0 makes quick bind unavailable and sends sendVerificationCode
     * down its default branch.
     */
    override fun restoreState(bundle: Bundle) {
        this.isFromTokenInValid = bundle.getBoolean("isFromTokenInValid")
        val wechatInfoToken = bundle.getString("wechatInfoToken")
        if (wechatInfoToken != null) {
            this.wechatInfoToken = wechatInfoToken
        }

        val encryptUid = bundle.getString("encryptUid")
        if (encryptUid != null) {
            this.encryptUid = encryptUid
        }

        val aliPayUserInfoToken = bundle.getString("aliPayUserInfoToken")
        if (aliPayUserInfoToken != null) {
            this.aliPayUserInfoToken = aliPayUserInfoToken
        }

        this.from = bundle.getInt("from")
    }

    override fun onKeyDown(keyEvent: KeyEvent?) {
        if (keyEvent != null && keyEvent.keyCode == 67 && keyEvent.action != 1 && !inputBack) {
            inputBack = true
        }
    }

    /**
     * Verifies the swipe distance for the stored phone only when the network is up. On success it
     * opens verification and finishes this screen. Code 107 shows an error on the puzzle and keeps
     * it open. Code 6008 still proceeds to verification, and 115 switches to the voice-code
     * screen. Other codes show the message and close the puzzle.
     */
    override fun checkSwipeCaptcha(distance: Int) {
        if (NetUtils.isNetworkAvailable(context)) {
            swipeCaptchaManager.checkSwipeCaptcha(phone, distance, {
                view?.showMessage(getString(com.cytavel.userbundle.R.string.ub_sms_sended))
                view?.hideSwipeCaptcha()
                gotoVerificationCode(phone)
                view?.finish()
            }, { code, msg ->
                view?.hideLoading()
                when (code) {
                    105, 116 -> {
                        view?.hideSwipeCaptcha()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    107 -> view?.showSwipeCaptchaError(true, getString(com.cytavel.userbundle.R.string.swipe_captcha_check_error))
                    6008 -> {
                        view?.showMessage(msg)
                        gotoVerificationCode(phone)
                        view?.finish()
                    }
                    115 -> {
                        VoiceCodeActivity.start(context, phone, 7)
                        view?.finish()
                    }
                    else -> {
                        view?.showMessage(msg)
                        view?.hideSwipeCaptcha()
                    }
                }
            })
        } else {
            view?.showMessage(getString(com.cytavel.userbundle.R.string.ub_connect_net_error_simple))
            view?.hideLoading()
            view?.hideSwipeCaptcha()
        }
    }

    /**
     * Only the first check records a time; unchecking later does not reset it.
     */
    override fun setAgreementChecked(isCheck: Boolean) {
        if (isCheck && inputTime == 0L) {
            inputTime = System.currentTimeMillis()
        }
    }

    override fun submitBind() {
        view?.setPhoneText("")
    }

    /**
     * Tracks the click first in every case. When the protocol is unchecked, only sources 7 and 8
     * get the protocol dialog and others are refused; when it is checked, it goes straight to
     * delegateQuickLogin.
     */
    override fun onPhoneInput(phone: String?) {
        trackOneClickBinding()
        if (!protocolCheck) {
            if (from != 7 && from != 8) {
                view?.showError("一键绑定不可用")
                view?.setSubmitEnabled(false)
            } else {
                showProtocolDialog(phone, ProtocolStatusDialogUtils.getProtocolText(context))
            }
        } else {
            delegateQuickLogin(phone)
        }
    }

    /**
     * Submit is enabled only for sources 7 and 8 when the SDK init is complete, quick login is
     * available, and the refreshed security phone read from "sp_user_login_quick_login" is
     * non-empty. The exposure event is sent in every branch, right after the async refresh is
     * started.
     */
    override fun checkQuickLogin() {
        if (from != 7 && from != 8) {
            view?.setSubmitEnabled(false)
        } else if (SdkinitCompleteImp.isInitComplete() && UserQuickLoginManager.isQuickLoginAvailable(context)) {
            UserQuickLoginManager.updateSecurityPhone(context, object : IUpdateSecurityPhoneComplete {
                override fun onComplete() {
                    val securityPhone = SPHandle.getInstance(context, "sp_user_login_quick_login")
                        .getString("user_login_quick_login_phone")
                    if (!TextUtils.isEmpty(securityPhone)) {
                        view?.setSubmitEnabled(true)
                        view?.setSecurityPhone(securityPhone)
                    } else {
                        view?.setSubmitEnabled(false)
                    }
                }

                override fun onFailed(code: String?, msg: String?) {
                    view?.setSubmitEnabled(false)
                }
            })
        } else {
            view?.setSubmitEnabled(false)
        }

        UserLoginUbt.userModuleExpose(
            context,
            moduleId = "usr_bind_phonenumber",
            contentId = "usr_get_phoneCode",
            elementId = "usr_get_phoneCode"
        )
    }

    /**
     * An empty or null url opens the default H5 page "layer?showBtn=false" instead of the given
     * one.
     */
    override fun formatPhone(url: String?) {
        if (context != null) {
            val webStarter =
                if (TextUtils.isEmpty(url)) {
                    WebStarter.from(context).setUrl(UserH5Helper.getUrl("layer?showBtn=false"))
                } else {
                    WebStarter.from(context).setUrl(url)
                }
            webStarter.start()
        }
    }

    /**
     * The icon resource is chosen from protocolCheck before it is flipped, so the icon and the new
     * value come from opposite states.
     */
    override fun onBackPressed() {
        // The icon is picked from the state before toggling
        view?.setProtocolCheckIcon(if (protocolCheck) 2131232616 else 2131232615)
        protocolCheck = !protocolCheck
    }

    /**
     * Shows loading with empty text and asks for a new swipe captcha for the stored phone, not for
     * the text in the input.
     */
    override fun clearPhone() {
        view?.showLoading("")
        getSwipeCaptcha(phone)
    }

    /**
     * Only length is checked, so "12345" is rejected but any 11 characters pass. Sources 8, 9 and
     * 10 request the captcha directly. Every other source saves the track info, re-checks the
     * token without quick bind, and sends a click event carrying the phone.
     */
    override fun sendVerificationCode(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            view?.showError(getString(com.cytavel.userbundle.R.string.ub_error_phone_not_null))
            return
        }
        if (phone.length != 11) {
            view?.showError(getString(com.cytavel.userbundle.R.string.ub_error_phone_mobile_not_vaild))
            return
        }
        this.phone = phone
        when (from) {
            8, 9, 10 -> requestCaptcha(phone)
            else -> {
                saveTrackInfo()
                weChatCheckSMS(wechatInfoToken, phone, false, from)
                UserLoginUbt.onLoginClickEvent(context, "usr", "usr_bind_phonenumber", "usr_get_phoneCode", phone)
            }
        }
    }

    override fun verifyPhone(platformType: String) {
        context?.let {
            ProtocolStatusDialogUtils.openProtocolPage(it, platformType)
        }
    }

    /**
     * Returns "" when there is no context; otherwise returns the protocol name for the given
     * platform type.
     */
    override fun maskPhone(platformType: String): String {
        if (context == null) {
            return ""
        }
        return ProtocolStatusDialogUtils.getProtocolName(context, platformType)
    }

    /**
     * Passes the entered captcha text to CaptchaImpl, whose ICaptchaCallback from sendImageCaptcha
     * then reports the outcome.
     */
    override fun onInputFinish(code: String?) {
        captchaImpl.checkCaptcha(code)
    }

    override fun onCaptchaClose() {
        captchaImpl.closeCaptcha()
    }

    /**
     * Both refresh outcomes are ignored here, so a failed refresh leaves the current captcha image
     * in place.
     */
    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptcha(object : ICaptchaRefreshCallback {
            override fun onSuccess() {
            }

            override fun onFailed(code: Int, msg: String) {
            }
        })
    }
}
