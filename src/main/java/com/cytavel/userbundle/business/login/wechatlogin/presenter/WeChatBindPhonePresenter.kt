/*
 * Runs the screen where a user who signed in through a third-party account attaches a phone
 * number, either by carrier one-tap binding or by typing a number and confirming an SMS code.
 * restoreState has to run first, because it loads from, the tokens and the token-expiry flag that
 * every later branch reads. A typed number goes from sendSmsCode (through checkWeChatSms for
 * sources other than 8, 9 and 10) to checkPhoneAndSend, then through a swipe, image or voice
 * captcha, and ends in startVerificationCode, which passes the gathered state to
 * VerificationCodeActivity. The one-tap path goes from bindWithOneClick through the agreement
 * dialog and handleLoginPhone to loginByQuickBind, whose carrier token is sent by loginWithWeChat
 * or bindPhoneNumber. Success is reported through loginActionPresenter, and mutable fields carry
 * state between the separate view callbacks.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.carrier.CarrierSdkState
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.router.Router
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract.CaptchaImageListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.captcha.CaptchaCallback
import com.cytavel.userbundle.business.captcha.CaptchaContract.CaptchaView
import com.cytavel.userbundle.business.captcha.CaptchaController
import com.cytavel.userbundle.business.captcha.CaptchaListener
import com.cytavel.userbundle.business.changemobile.ChangeMobileApi
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract.LoginView
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker
import com.cytavel.userbundle.business.login.quicklogin.presenter.PrefetchCallback
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginContract.LoginViewCallback
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.web.UrlBuilder
import com.talrelia.cknetworking.utils.NetworkUtil

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The view given here must also implement LoginView and CaptchaView, because the lazy presenters
 * below cast it to those types; a view that lacks either makes the cast throw ClassCastException
 * the first time that presenter is used.
 */
class WeChatBindPhonePresenter(context: Context, private var view: LoginViewCallback?) :
    BasePresenter2(context, view), CaptchaImageListener, WeChatLoginContract {
    private var bindDialog: EasyBikeDialog? = null
    /**
     * Flipped only by toggleCaptchaMode, and read by bindWithOneClick and showBindDialog to decide
     * whether the agreement dialog is shown.
     */
    private var swipeCaptchaMode = false //为 true 时跳过协议弹窗，直接处理手机号
    /**
     * Created on first use and shares this presenter's coroutine scope, so its network work
     * follows this presenter's lifecycle.
     */
    private val swipeCaptchaController: SwipeCaptchaPresenter by lazy { SwipeCaptchaPresenter(context, coroutine) }
    private val loginPresenter: WeChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(context, view as LoginView?)
    }//微信登录
    private val captchaController: CaptchaController by lazy {
        CaptchaController(
            context, view as CaptchaView?, this
        )
    }
    private val loginActionPresenter: LoginPresenter by lazy {
        LoginPresenter(
            context, view as LoginView?
        )
    }
    private var fromTokenInvalid = false //是否因TOKEN过期去登录页
    /**
     * Set only by sendSmsCode after the number passes validation; sendCodeWithCaptcha,
     * refreshSwipeCaptcha and the image captcha success path all read this stored value rather
     * than a parameter.
     */
    private var phone = "" //手机号
    /**
     * Loaded by restoreState and overwritten by bindPhoneNumber when it receives a non-null token;
     * it is passed on to checkWeChatSms, the quick-bind calls and the verification page.
     */
    private var wechatInfoToken = ""
    private var encryptUid = ""
    /**
     * Stays 7 until restoreState runs; restoreState then sets it to 0 if the bundle has no "from"
     * key, because Bundle.getInt defaults to 0, and 0 falls into the else branches everywhere.
     */
    private var from = 7 //来源：7、8 为微信，9、10 为支付宝
    private var aliPayUserInfoToken = ""

    /**
     * Shared by every 105/116 branch below; each of them checks isShowing first, so repeated
     * errors never stack a second dialog.
     */
    private val errorDialog: EasyBikeDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setTitle(getString(R.string.user_network_error))
            .setPositiveButton(getString(com.alipay.mobile.framework.R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    private val loadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    // 输入开始时间、是否修改输入、是否退格
    private var inputStartTime = 0L
    private var inputEdited = false
    private var backspaced = false

    /**
     * Whenever the login presenter asks to leave the page after a successful login, all tracked
     * activities are closed.
     */
    init {
        loginActionPresenter.setJumpPageListener {
            exitToHome(context)
        }
    }

    /**
     * finishAll always runs, but the home route opens only when restoreState found
     * isFromTokenInValid set; otherwise closing the stack is all that happens.
     */
    private fun exitToHome(context: Context) {
        ActivityStack.getInstance().finishAll()
        if (fromTokenInvalid) {
            //跳转到首页
            Router.createPathRequest(context, "/app/home").start()
        }
    }

    /**
     * Delegates the message handling to the base presenter's onFailed, then turns one-tap off so
     * the user falls back to entering a number.
     */
    private fun onLoginFailed(apiCode: Int, message: String) {
        onFailed(apiCode, message)
        view?.setOneClickEnabled(false)
    }

    /**
     * 通知外面登录信息
     */
    private fun notifyLoginInfo(loginInfo: LoginInfo?) {
        // Hands the result to LoginPresenter.onLoginSuccess; its jump-page listener then reaches
        // exitToHome.
        loginActionPresenter.onLoginSuccess(4, loginInfo)
    }

    private fun showBindDialog(phone: String?, agreementSpan: SpannableStringBuilder?) {
        // A null agreement means no agreement text could be built for the current source, and
        // one-tap is turned off instead of showing an empty dialog.
        if (agreementSpan == null) {
            view?.showError("一键绑定不可用")
            view?.setOneClickEnabled(false)
            return
        }
        // The local view below holds the agreement content and shadows the presenter's view field
        // inside this method.
        val context = context ?: return
        val view = LoginProtocolHelper.createAgreementView(context, agreementSpan)
        if (!swipeCaptchaMode) {
            if (bindDialog == null) {
                // The dialog is built once and reused; later calls only swap its agreement view.
                // Confirming calls toggleCaptchaMode first, which turns swipeCaptchaMode on, so later
                // one-tap clicks skip this dialog.
                bindDialog = LoginProtocolHelper.createAgreementDialog(context, view, {
                    toggleCaptchaMode()
                    handleLoginPhone(phone)
                })
            } else {
                bindDialog?.setContentView(view)
            }
            bindDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        } else {
            // With swipe mode already on, the agreement was accepted earlier, so the phone goes
            // straight to handleLoginPhone.
            handleLoginPhone(phone)
        }
    }

    /**
     * Starts the image-captcha SMS request for the given phone; on success it opens the
     * verification page with the stored phone field, and on code 115 it opens the voice-code page;
     * every other failure code is ignored here.
     */
    private fun showCaptchaDialog(phone: String, content: String?) {
        captchaController.requestSmsCode(
            "1", phone, content, 3,
            object : CaptchaCallback {
                override fun onSuccess(captchaLoginView: ImageCaptchaLoginView?) {
                    captchaLoginView?.inactive()
                    startVerificationCode(this@WeChatBindPhonePresenter.phone)
                }

                override fun onFailed(code: Int, message: String?) {
                    if (code == 115) {
                        VoiceCodeActivity.start(context, phone, 7)
                    }
                }

                override fun onStart() {

                }
            }
        )
    }

    /**
     * Asks the carrier platform for a one-tap token and sends it on according to from: 7 goes to
     * loginWithWeChat and 8 goes to bindPhoneNumber, while other sources send nothing. When no
     * operator type is found, or getTargetPlatform gives no QuickLoginPlatform, the check after
     * the if-block hides the loading dialog and turns one-tap off.
     */
    private fun loginByQuickBind(weChatToken: String?, phone: String?, isQuickBindType: Boolean = false) {
        CantCancelLoadingDialogHelper.showLoading(context, loadingDialog)
        // platFormType names the operator's quick-login platform, and authInfo holds the short
        // code ("CM", "CU" or "CT") that the request builders map to mobileType.
        val platFormType: String? = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
        val authInfo = MobTechAuthUtil.getPlatformType(context)

        var platForm: QuickLoginPlatform? = null
        if (platFormType != null) {
            // 埋点
            UserLoginUbt.onExchangeTokenExpose(context)
            platForm = HelloThirdPartyAuth.getTargetPlatform(platFormType) as QuickLoginPlatform?
            platForm?.startAuth(context, object : AuthListener<String> {
                override fun onFailed(code: String, errMsg: String) {
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                    getView()?.setOneClickEnabled(false)
                }

                // The token format depends on the platform: for "CMCC" it is used as is, and for
                // other platforms it is parsed as JSON by the request builders.
                override fun onSuccess(t: String?) {
                    t ?: return
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                    when (from) {
                        7 -> loginWithWeChat(weChatToken, phone, isQuickBindType, t, platFormType, authInfo)
                        8 -> bindPhoneNumber(weChatToken, phone, isQuickBindType, t, platFormType, authInfo)
                    }
                }
            })
        }
        if (platForm == null) {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            view?.setOneClickEnabled(false)
        }
    }


    /**
     * apiType is not read; the call only shows loading and runs the WeChat token check in the
     * presenter's coroutine scope.
     */
    private fun bindWithToken(weChatInfoToken: String, phone: String?, isQuickBindType: Boolean, apiType: Int) {
        view?.showLoading()
        coroutine.launch {
            checkWeChatSms(weChatInfoToken, isQuickBindType, phone)
        }
    }

    /**
     * Checks that the stored WeChat authorization token is still valid before any binding. When it
     * is valid, the quick-bind flag decides between the carrier one-tap flow and the SMS flow
     * through checkPhoneAndSend. When it is not valid, an error is shown and the page closes, so
     * the user has to authorize again.
     */
    private suspend fun checkWeChatSms(weChatInfoToken: String, isQuickBindType: Boolean, phone: String?) {
        val checkResult = awaitHiResponse(
            ServiceLocator.getService(LoginApi::class.java).checkWeChatSms(CheckWeChatSMSAction(weChatInfoToken))
        )
        view?.let { callback ->
            if (callback.isViewFinishing()) {
                return
            }
            if (checkResult.code == 0 && checkResult.data.verificationResult) {
                if (isQuickBindType) {
                    // Loading is not hidden on this branch, because loginByQuickBind follows at
                    // once and shows its own loading dialog.
                    loginByQuickBind(weChatInfoToken, phone, true)
                } else {
                    callback.hideLoading()
                    phone?.let { checkPhoneAndSend(it) }
                }
            } else {
                callback.hideLoading()
                val errMsg = if (TextUtils.isEmpty(checkResult.msg)) "微信授权过期，请重新授权" else checkResult.msg
                callback.showError(errMsg)
                callback.finish()
            }
        }
    }

    /**
     * Builds the bind request for source 8. In quick-bind mode it adds the carrier token fields,
     * the mobileType code, the location, the client id and the fixed bind type
     * "appWechatBindPhoneNumber"; otherwise only the phone and encryptUid are sent.
     */
    private fun bindPhoneNumber(
        weChatToken: String?,
        userPhone: String?,
        isQuickBindType: Boolean = true,
        mobTechToken: String? = null,
        mobTechPlatform: String? = null,
        authInfo: String? = null
    ) {
        val request = AccountBindPhoneNumber(userPhone, null, this@WeChatBindPhonePresenter.encryptUid)
        if (isQuickBindType) {
            if (mobTechPlatform != null) {
                // The "CMCC" platform sends its token as a raw string with cardNumType "1"; any
                // other platform sends cardNumType "6" with the four fields parsed from the token.
                if (mobTechPlatform == "CMCC") {
                    request.cardNumType = "1"
                    request.userToken = mobTechToken ?: ""
                } else if (mobTechToken != null) {
                    request.cardNumType = "6"
                    // The JSONObject constructor throws JSONException if the token is not JSON
                    // object text; optString gives an empty string for any missing key.
                    val json = JSONObject(mobTechToken)
                    request.apply {
                        processId = json.optString("processId")
                        userToken = json.optString("token")
                        authCode = json.optString("authCode")
                        opToken = json.optString("opToken")
                    }
                }
            }
            if (null != weChatToken) {
                wechatInfoToken = weChatToken
            }
            if (null != authInfo) {
                // Only "CM", "CU" and "CT" set mobileType (to 0, 1 and 2); any other code leaves
                // the request's default value in place.
                when (authInfo) {
                    "CM" -> request.mobileType = 0
                    "CU" -> request.mobileType = 1
                    "CT" -> request.mobileType = 2
                }
            }
            request.quickBindFlag = isQuickBindType
            request.apply {
                adCode = LocationManager.getInstance().getAdCode()
                cityCode = LocationManager.getInstance().getCityCode()
                // getCurLatLng is called once per coordinate, so the latitude and longitude come
                // from two separate reads of the current position.
                latitude = LocationManager.getInstance().getCurLatLng().latitude.toString()
                longitude = LocationManager.getInstance().getCurLatLng().longitude.toString()
            }
            request.clientId = ClientIdStore.getClientId(context)
            request.accountBindPhoneNumberType = "appWechatBindPhoneNumber"
        }
        view?.showLoading()
        coroutine.launch {
            requestBindPhoneNumber(request)
        }
    }

    /**
     * Loading is hidden whatever the outcome. On success the page closes before the login result
     * is passed on, and an API failure turns one-tap off through onLoginFailed; a response that is
     * neither success nor API failure gets no further handling here.
     */
    private suspend fun requestBindPhoneNumber(request: AccountBindPhoneNumber) {
        val response = awaitHiResponse(
            ServiceLocator.getService(ChangeMobileApi::class.java).bindPhoneNumber(request)
        )
        view?.hideLoading()
        when {
            response.isSuccess -> {
                view?.finish()
                notifyLoginInfo(response.data)
            }
            response.isApiFailed -> {
                onLoginFailed(response.code, response.msg)
            }
        }
    }

    /**
     * 微信自动登录逻辑
     */
    private fun loginWithWeChat(
        weChatToken: String?,
        userPhone: String?,
        isQuickBindType: Boolean = false,
        mobTechToken: String? = null,
        mobTechPlatform: String? = null,
        authInfo: String? = null
    ) {
        // Unlike bindPhoneNumber, this builder never writes the token back into the
        // wechatInfoToken field; the quick-bind fields are filled the same way, except that no
        // bind type string is set.
        val action = WeChatLoginAction(wechatInfoToken = weChatToken, mobile = userPhone)
        if (isQuickBindType) {
            if (mobTechPlatform != null) {
                if (mobTechPlatform == "CMCC") {
                    action.cardNumType = "1"
                    action.userToken = mobTechToken ?: ""
                } else if (mobTechToken != null) {
                    action.cardNumType = "6"
                    val json = JSONObject(mobTechToken)
                    action.apply {
                        processId = json.optString("processId")
                        userToken = json.optString("token")
                        authCode = json.optString("authCode")
                        opToken = json.optString("opToken")
                    }
                }
            }
            if (null != authInfo) {
                when (authInfo) {
                    "CM" -> action.mobileType = 0
                    "CU" -> action.mobileType = 1
                    "CT" -> action.mobileType = 2
                }
            }
            action.quickBindFlag = isQuickBindType
            action.apply {
                adCode = LocationManager.getInstance().getAdCode()
                cityCode = LocationManager.getInstance().getCityCode()
                latitude = LocationManager.getInstance().getCurLatLng().latitude.toString()
                longitude = LocationManager.getInstance().getCurLatLng().longitude.toString()
            }
            action.clientId = ClientIdStore.getClientId(context)
        }
        // The callbacks log the request and result events, report API failures through
        // onLoginFailed, and on success close the page and pass the LoginInfo on; onFinish logs
        // the result with "null" strings when the response is null.
        loginPresenter.loginWithWeChat(action, object : WeChatLoginPresenter.WeChatLoginResultCallback {
            override fun onRequestStart() {
                UserLoginUbt.userModuleExpose(
                    context,
                    UserLoginUbt.getLoginGuid(),
                    "微信登录"
                )
            }

            override fun onApiFailed(response: HiResponse<LoginInfo>?) {
                // API错误信息
                response?.let {
                    onLoginFailed(it.code, it.msg)
                }
            }

            override fun onSuccess(response: HiResponse<LoginInfo>?) {
                view?.finish()
                notifyLoginInfo(response?.data)
            }

            override fun onFinish(response: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.getLoginGuid(),
                    "微信登录",
                    response?.isSuccess.toString(),
                    response?.code.toString(),
                    response?.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
                )
            }
        })

    }

    /**
     * 处理登录账号
     * @param phoneNumber 手机号
     */
    private fun handleLoginPhone(phoneNumber: String?) {
        // Source 7 checks the WeChat token first and then runs one-tap, and source 8 goes straight
        // to the carrier token; both use the stored wechatInfoToken, and every other source gets
        // the "unavailable" error.
        when (from) {
            7 -> bindWithToken(wechatInfoToken, phoneNumber, true, from)
            8 -> loginByQuickBind(wechatInfoToken, phoneNumber, true)
            else -> view?.let {
                it.hideLoading()
                view?.showError("一键绑定不可用")
                view?.setOneClickEnabled(false)
            }
        }
    }

    /**
     * 校验手机号，按返回码决定弹出滑块验证码或进入验证码页
     */
    private fun checkPhoneAndSend(phone: String?) {
        // Covers both null and "", and the elvis check below only narrows the type for the calls
        // that follow.
        if (TextUtils.isEmpty(phone)) {
            view?.showError("获取手机号错误")
            return
        }
        phone ?: return
        view?.showLoading()
        // The first callback means the number passed its check and a swipe captcha is needed; the
        // second callback gets a code that picks the next step, and several codes (0, 6008, 115)
        // still lead to the verification page.
        swipeCaptchaController.sendCode(phone, {
            //检测通过
            showSwipeCaptchaForPhone(phone)
        }, { errorCode, msg ->
            when (errorCode) {
                // 需要图形验证码
                -9999 -> {
                    view?.hideLoading()
                    showCaptchaDialog(phone, null)
                }
                // Code 0 means the SMS was sent without a captcha, so a successful code result is
                // logged before the verification page opens.
                0 -> {
                    UserLoginUbt.userResultExpose(
                        context,
                        loginType = "一键登录",
                        loginResult = "true",
                        pageId = "usr_bind_phonenumber",
                        moduleId = "usr_code_result",
                        contentId = "usr_code_result"
                    )
                    view?.hideLoading()
                    view?.showMessage(getString(R.string.user_send_message_success))
                    startVerificationCode(phone)
                }
                // Code 99 only hides loading and shows no message.
                99 -> view?.hideLoading()
                105, 116 -> {
                    view?.hideLoading()
                    view?.dismissSwipeCaptcha()
                    if (!errorDialog.isShowing) {
                        errorDialog.show()
                    }
                }
                6008 -> {
                    view?.hideLoading()
                    view?.showMessage(msg)
                    startVerificationCode(phone)
                }
                115 -> {
                    view?.hideLoading()
                    startVerificationCode(phone)
                }
                else -> {
                    view?.showMessage(msg)
                    view?.hideLoading()
                }
            }
        })
    }

    private fun showSwipeCaptchaForPhone(phone: String) {
        // The first callback gets the background and slider images with the slider's vertical
        // offset, and hides loading before handing them to the view; error codes are handled as in
        // checkPhoneAndSend, except that no code here opens the verification page.
        swipeCaptchaController.loadCaptchaImages(phone, { bgBitmap, swipeBitmap, offsetY ->
            view?.hideLoading()
            view?.showCaptchaImages(bgBitmap, swipeBitmap, offsetY)
        }, { code, msg ->
            when (code) {
                // 需要图形验证码
                -9999 -> {
                    view?.hideLoading()
                    showCaptchaDialog(phone, null)
                }
                105, 116 -> {
                    view?.hideLoading()
                    view?.dismissSwipeCaptcha()
                    if (!errorDialog.isShowing) {
                        errorDialog.show()
                    }
                }
                else -> {
                    view?.showMessage(msg)
                    view?.hideLoading()
                }
            }
        })
    }

    /**
     * 记录手机号输入行为
     */
    private fun trackLoginOperate() {
        // Saves a JSON summary of how the number was typed. Time is measured from the first focus
        // and stored in whole seconds, for example 12,800 ms elapsed gives 12. An edited input is
        // stored as 2 and an unedited one as 1, while the backspace flag uses the reverse coding,
        // 1 for backspaced and 2 for not.
        val sharedPreferences = SharedPrefsHelper.getInstance(context, "sp_user_login")
        val inputTime = System.currentTimeMillis() - inputStartTime // ms
        val inputVal = if (inputEdited) 2 else 1 // 是否修改输入
        val isBack = if (backspaced) 1 else 2 // 是否退格
        val info = UserLoginOperateTrackInfo().apply {
            this.inputType = inputVal
            this.inputTime = inputTime / 1000
            this.inputBack = isBack
        }
        sharedPreferences.putString(
            "user_login_operate_track_info",
            JsonUtils2.toJson(info)
        )
    }

    private fun trackLoginClick() {
        val context = context ?: return
        // Sources 7 and 8 are logged as "wechat", 9 and 10 as "alipay", and any other value as an
        // empty login type.
        val loginMethod = when (from) {
            7, 8 -> "wechat"
            9, 10 -> "alipay"
            else -> ""
        }
        UserLoginUbt.onLoginClickEvent(
            context,
            pageId = "usr_third_one_click_binding",
            buttonName = "usr_one_click_binding",
            loginType = loginMethod
        )
    }

    fun getView(): LoginViewCallback? {
        return view
    }

    //--------------WeChatLoginContract

    override fun updateOneClickLayout() {
        // 如果当前平台支持一键登录, 隐藏输入手机号界面换成一键登录界面
        if (from != 7 && from != 8) { // 仅微信来源支持一键登录
            view?.setOneClickEnabled(false)
        } else {
            //免密登录逻辑
            if (CarrierSdkState.isReady() && QuickLoginChecker.isSupported(context)) {
                QuickLoginChecker.prefetch(context, object : PrefetchCallback {
                    override fun onSuccess() {
                        // The prefetch callback reports no number itself; the phone is read from
                        // the "sp_user_login_quick_login" preferences store.
                        val quickLoginPhone = SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
                            .getString("user_login_quick_login_phone")
                        if (!TextUtils.isEmpty(quickLoginPhone)) {
                            view?.setOneClickEnabled(true)
                            view?.showOneClickPhone(quickLoginPhone)
                        } else {
                            view?.setOneClickEnabled(false)
                        }
                    }

                    override fun onFailed(apiCode: String?, msg: String?) {
                        view?.setOneClickEnabled(false)
                    }
                })
            } else {
                view?.setOneClickEnabled(false)
            }
        }
        UserLoginUbt.userModuleExpose(
            context,
            pageId = "usr_bind_phonenumber",
            moduleId = "usr_get_phoneCode",
            contentId = "usr_get_phoneCode"
        )
    }

    // 一键绑定点击
    override fun bindWithOneClick(phoneNumber: String?) {
        trackLoginClick()
        // Once the agreement was accepted (swipe mode on), later taps skip both the source check
        // and the dialog.
        if (swipeCaptchaMode) {
            handleLoginPhone(phoneNumber)
        } else {
            when (from) {
                7, 8 ->
                    showBindDialog(phoneNumber, LoginProtocolHelper.buildDefaultAgreement(context))
                else -> {
                    view?.showError("一键绑定不可用")
                    view?.setOneClickEnabled(false)
                }
            }
        }
    }

    override fun onInputChanged(length: Int) {
        // A first character (length 1) does not count; the flag is set from the second character
        // on and never cleared.
        if (length > 1 && !inputEdited) {
            inputEdited = true
        }
    }

    override fun restoreState(bundle: Bundle) {
        // Missing keys leave a string field at its earlier value, while the boolean becomes false
        // and from becomes 0.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
        bundle.getString("wechatInfoToken")?.let { it ->
            wechatInfoToken = it
        }
        bundle.getString("encryptUid")?.let { it ->
            encryptUid = it
        }
        bundle.getString("aliPayUserInfoToken")?.let { it ->
            aliPayUserInfoToken = it
        }
        from = bundle.getInt("from")
    }

    override fun onKeyEvent(event: KeyEvent?) {
        // Only delete presses that are not ACTION_UP count, so a single press sets the flag once;
        // the flag is never reset.
        if (event?.keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_UP) {
            if (!backspaced) {
                backspaced = true
            }
        }
    }

    fun setView(view: LoginViewCallback?) {
        this.view = view
    }

    override fun onInputFocusChanged(hasFocus: Boolean) {
        // Only the first focus sets the start time, so the measured time runs from the first
        // focus.
        if (hasFocus && inputStartTime == 0L) {
            inputStartTime = System.currentTimeMillis()
        }
    }

    override fun clearPhoneInput() {
        getView()?.showPhoneNumber("")
    }

    /**
     * The captcha value is the user's swipe result. On success the page opens the verification
     * screen and then closes itself. Code 107 shows the check error and keeps the slider open for
     * another try, 6008 still moves on to verification, 115 switches to voice code, and other
     * codes show the message and dismiss the slider.
     */
    override fun sendCodeWithCaptcha(captcha: Int) {
        if (NetworkUtil.isNetworkConnected(context)) {
            // Verifies against the phone last stored by sendSmsCode.
            swipeCaptchaController.sendCodeWithCaptcha(phone, captcha,
                {
                    getView()?.showMessage(getString(R.string.user_send_message_success))
                    getView()?.dismissSwipeCaptcha()
                    startVerificationCode(phone)
                    getView()?.finish()
                }, { code, msg ->
                    getView()?.hideLoading()
                    when (code) {
                        105, 116 -> {
                            getView()?.dismissSwipeCaptcha()
                            if (!errorDialog.isShowing) {
                                errorDialog.show()
                            }
                        }
                        107 -> {
                            getView()?.showCaptchaResult(true, getString(R.string.swipe_captcha_check_error))
                        }
                        6008 -> {
                            getView()?.showMessage(msg)
                            startVerificationCode(phone)
                            getView()?.finish()
                        }
                        115 -> {
                            //语音验证码
                            VoiceCodeActivity.start(context, phone, 7)
                            getView()?.finish()
                        }
                        else -> {
                            getView()?.showMessage(msg)
                            getView()?.dismissSwipeCaptcha()
                        }
                    }
                })
        } else {
            // Without a network no request is made, and the slider is closed so the user can start
            // again.
            getView()?.showMessage(getString(R.string.network_unavailable))
            getView()?.hideLoading()
            getView()?.dismissSwipeCaptcha()
        }
    }

    // 输入手机号后获取验证码
    override fun sendSmsCode(phone: String) {
        // Only emptiness and an exact length of 11 are checked; a 10-character entry such as
        // "1380013800" gets the format error, and non-digit characters are not rejected here.
        if (TextUtils.isEmpty(phone)) {
            getView()?.showError(getString(R.string.user_phone_input))
            return
        }
        if (phone.length != 11) {
            getView()?.showError(getString(R.string.user_phone_format_input))
            return
        }
        // Stored before branching, because the captcha and refresh callbacks read this field
        // later.
        this.phone = phone
        when (from) {
            // Sources 8, 9 and 10 go straight to the captcha check; every other source first has
            // its WeChat token verified through bindWithToken, which then calls checkPhoneAndSend.
            8, 9, 10 -> {
                checkPhoneAndSend(phone)
            }
            else -> {
                trackLoginOperate()
                //走绑定流程
                bindWithToken(wechatInfoToken, phone, false, from)
                // Logged as soon as the token check is launched, before its result comes back.
                UserLoginUbt.onLoginClickEvent(
                    context,
                    "usr",
                    "usr_bind_phonenumber",
                    "usr_get_phoneCode",
                    phone
                )
            }
        }
    }

    /**
     * 重新加载滑块验证码
     */
    override fun refreshSwipeCaptcha() {
        // Shows loading again because showSwipeCaptchaForPhone hides it only when its callbacks
        // run.
        getView()?.showLoading("")
        showSwipeCaptchaForPhone(phone)
    }

    override fun getCarrierProtocolTitle(platformType: String): String {
        // Returns an empty title when the presenter has no context.
        return if (context == null) {
            ""
        } else LoginProtocolHelper.getCarrierProtocolTitle(context, platformType)
    }


    override fun openWebPage(url: String?) {
        if (context == null) {
            return
        }
        (if (TextUtils.isEmpty(url)) {
            UrlRouter.from(context).url(UrlBuilder.build("layer?showBtn=false"))
        } else {
            UrlRouter.from(context).url(url)
        })
            .start()
    }

    override fun toggleCaptchaMode() {
        // The icon is picked from the value before the flip: with the mode off, the push-confirm
        // icon is shown and the mode turns on, and turning it off shows the verification-code
        // icon.
        getView()?.showModeIcon(if (swipeCaptchaMode) R.drawable.user_ic_switch_verification_code_new else R.drawable.user_ic_push_confirm_new)
        swipeCaptchaMode = !swipeCaptchaMode
    }

    override fun openCarrierProtocol(platformType: String) {
        context?.let { ctx -> LoginProtocolHelper.openCarrierProtocol(ctx, platformType) }
    }

    /**
     * 进入短信验证码页
     * @param phone 手机号
     */
    fun startVerificationCode(phone: String) {
        // Returns without navigating when either the context or the view is gone. The bundle
        // carries every token and the source, so the verification page can carry on with the same
        // binding flow; results come back under request code 50007.
        val context = context ?: return
        view?.let { callback ->
            val bundle = Bundle()
            bundle.putString("encryptUid", encryptUid)
            bundle.putString("phone", phone)
            bundle.putString("wechatInfoToken", wechatInfoToken)
            bundle.putInt("from", from)
            bundle.putString("aliPayUserInfoToken", aliPayUserInfoToken)
            val intent = Intent(context, VerificationCodeActivity::class.java)
            intent.putExtra("bundle", bundle)
            callback.openIntent(intent, 50007)
        }
    }

    override fun onCaptchaClose() {
        captchaController.close()
    }

    override fun onCaptchaRefresh() {
        // Both refresh results are ignored here.
        captchaController.refresh(object : CaptchaListener {
            override fun onSuccess() {

            }

            override fun onFailed(code: Int, msg: String) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Passes the typed image-captcha text to the captcha controller, which reports through the
     * listener and callbacks this presenter gave it.
     */
    override fun onInputFinish(content: String?) {
        captchaController.submit(content)
    }
}
