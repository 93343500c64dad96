/*
 * Drives a phone-number login screen: it gates SMS, Alipay and WeChat login behind an agreement
 * dialog, sends SMS codes through a swipe-captcha step with an image-captcha fallback, and records
 * how the user typed for tracking. The SMS path is sendSmsCode, then showProtocolDialog, then
 * requestSmsCode (validation), then loginWithSms, which asks swipeCaptchaPresenter to send; its
 * success loads captcha images for the view, and the view's later sendCodeWithCaptcha call
 * finishes the send. Result codes route to VerificationCodeActivity, VoiceCodeActivity, the
 * account-exception dialog or the image captcha. Shared state is isProtocolChecked, the stored
 * phone, and input-tracking flags that clearInputs resets. attachContext must run first, or
 * strategy callbacks go nowhere.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.bundlelibrary.util.UrlRouter
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract.CaptchaImageListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.captcha.CaptchaCallback
import com.cytavel.userbundle.business.captcha.CaptchaController
import com.cytavel.userbundle.business.captcha.CaptchaListener
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.contract.LoginStrategyListener
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.EventTracker2
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.utils.UserLoginUtils
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import kotlinx.coroutines.launch
import java.util.Date
import java.util.HashMap

/**
 * Implements both NormalLoginView and CaptchaImageListener, so the screen and the image-captcha
 * flow call into this one object, while loginView is the UI it drives in return.
 */
class NormalLoginPresenter(
    context: Context,
    var loginView: NormalLoginView.NormalLoginUi
) : BasePresenter2(context, loginView), CaptchaImageListener,
    NormalLoginView {

    companion object {
        // 埋点数据
        const val PROTOCOL_DIALOG_EVENT = "user_protocol_dialog"
        /**
         * Event names passed to EventTracker2 when the SMS agreement dialog is shown, agreed or
         * declined; SMS_SEND_EVENT is sent each time a send leads to the verification screen, and
         * USER_LOGIN_MODULE is the module name used for most tracking calls here.
         */
        const val PROTOCOL_DIALOG_AGREE = "user_protocol_dialog_agree"
        const val PROTOCOL_DIALOG_DISAGREE = "user_protocol_dialog_disagree"
        const val SMS_SEND_EVENT = "user_sms_send"
        const val USER_LOGIN_MODULE = "user_login"
    }
    // 协议弹框
    private var wechatProtocolDialog: EasyBikeDialog? = null
    /**
     * Each agreement dialog is built on first need and then reused; onDestroy sets all three back
     * to null.
     */
    private var loginConfirmDialog: EasyBikeDialog? = null
    private var smsProtocolDialog: EasyBikeDialog? = null
    /**
     * Read once at construction and may be null; toggleProtocolCheck falls back to bundled
     * drawables when it, or the image it wants, is null.
     */
    private val initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
    //验证码
    private val captchaPresenter: CaptchaController by lazy {
        // Created on first use and given both the view and this presenter, which receives the
        // image-captcha callbacks.
        CaptchaController(context, this.loginView, this)
    }
    private val swipeCaptchaPresenter: SwipeCaptchaPresenter by lazy {
        // Shares the presenter's coroutine, so its requests run in the same scope as loadProblems.
        SwipeCaptchaPresenter(context, coroutine)
    }
    private val swipeCaptcha by lazy {
        // Casts context to BaseActivity on first access; a context of any other type throws
        // ClassCastException at that point.
        HelloSwipeCaptcha(context as BaseActivity, FingerprintUtil.getFingerprintHash(context))
    }

    /**
     * Changed only by toggleProtocolCheck. Every protocol gate reads it.
     */
    private var isProtocolChecked = false
    //回传数据
    private var loginCallback: LoginStrategyListener? = null
    /**
     * Input-behaviour flags and start time read by trackLoginOperate; clearInputs resets all of
     * them.
     */
    private var isInputEdited = false
    private var isBackspacePressed = false
    /**
     * 0 means not started; onInputFocusChanged stamps it only while it is 0, so the first focus
     * after a reset is the one that counts.
     */
    private var inputStartTime = 0L
    /**
     * Set from the restored bundle and passed on unchanged by openAccountRetrieval.
     */
    private var isFromTokenInvalid = false
    /**
     * Last number that passed validation in requestSmsCode; sendCodeWithCaptcha and
     * refreshSwipeCaptcha send to this number.
     */
    private var phone = ""
    /**
     * The SMS agreement dialog is built once, so its onConfirm reads this field rather than
     * capturing a phone argument; otherwise agreeing would always send to the first number typed.
     */
    private var pendingSmsPhone = ""


    //图形验证码

    private fun showImageCaptcha(phone: String, area: String?) {
        // Image-captcha fallback. On success the captcha view is deactivated before opening the
        // verification screen, and this screen is finished.
        captchaPresenter.requestSmsCode("1", phone, area, 3, object : CaptchaCallback {
            override fun onCaptchaFailed() {
                // Reports with an empty string as the code, whereas onFailed below passes the
                // numeric code.
                UserLoginUtils.reportLoginFailure(
                    context,
                    "",
                    getString(R.string.host_imagecaptcha_error),
                    0,
                    "图形验证码验证环节失败"
                )
            }

            override fun onSuccess(imageCaptchaLoginView: ImageCaptchaLoginView?) {
                imageCaptchaLoginView?.inactive()
                VerificationCodeActivity.start(context, phone, 3)
                trackSmsSend()
                loginView.finish()
            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                // 115 opens the voice-code screen, matching loginWithSms and sendCodeWithCaptcha.
                if (errorCode == 115) {
                    VoiceCodeActivity.start(context, phone, 3)
                    loginView.finish()
                } else {
                    UserLoginUtils.reportLoginFailure(
                        context,
                        errorCode,
                        errorMessage,
                        0,
                        "图形验证码验证环节失败"
                    )
                }
            }
        })
    }

    private fun requestSmsCode(phone: String) {
        when {
            // Empty input is checked first, so it gets the "number is empty" message rather than
            // the length message. Only the length is checked: "1380013800" (10 characters) shows
            // the eleven-digits error, and any 11-character string passes.
            TextUtils.isEmpty(phone) -> loginView.showError(getString(R.string.host_phonenumber_is_null))
            phone.length != 11 -> loginView.showError(getString(R.string.host_digits_only_eleven))
            else -> {
                UserLoginUbt.initLoginTag()
                // Stored before sending, because sendCodeWithCaptcha and refreshSwipeCaptcha read this
                // field rather than taking a parameter.
                this.phone = phone
                // Run before sending so the recorded input duration ends at the moment of the
                // send.
                trackLoginOperate()
                loginWithSms(phone)
                trackCaptchaSend(phone)
            }
        }
    }

    /**
     * Exposes the module, shows loading and asks for a code. The first lambda, on success, moves
     * to verifySwipeCaptcha and leaves loading up until the images arrive; the second lambda
     * handles result codes.
     */
    private fun loginWithSms(phone: String) {
        UserLoginUbt.userModuleExpose(
            context, UserLoginUbt.getLoginGuid(),
            "短信验证码登录"
        )
        loginView?.showLoading()
        swipeCaptchaPresenter.sendCode(
            phone,
            {
                verifySwipeCaptcha(phone)
            },
            { code, message ->
                when (code) {
                    // 改走图形验证码
                    -9999 -> {
                        loginView?.hideLoading()
                        showImageCaptcha(phone, null)
                    }
                    // Code 0 is treated as already sent: it goes straight to the verification
                    // screen with no swipe step.
                    0 -> {
                        loginView?.hideLoading()
                        loginView?.showMessage(getString(R.string.host_captchalogin_send_message))
                        VerificationCodeActivity.start(context, phone, 3)
                        trackSmsSend()
                        loginView?.finish()
                    }
                    // 105 and 116 close the swipe captcha and show the shared account-exception
                    // dialog; the isShowing check stops a second copy from being stacked.
                    105, 116 -> {
                        loginView?.hideLoading()
                        loginView.dismissSwipeCaptcha()
                        if (!confirmDialog.isShowing) {
                            confirmDialog.show()
                        }
                    }
                    // 115 routes to the voice-code screen instead of SMS. The same mapping is used
                    // in showImageCaptcha and sendCodeWithCaptcha.
                    115 -> {
                        loginView?.hideLoading()
                        VoiceCodeActivity.start(context, phone, 3)
                        loginView?.finish()
                    }
                    // Same route as 0, except it shows the server's message rather than the fixed
                    // "sent" string.
                    6008 -> {
                        loginView?.hideLoading()
                        loginView?.showMessage(message)
                        VerificationCodeActivity.start(context, phone, 3)
                        trackSmsSend()
                        loginView?.finish()
                    }
                    // 99 only records a failed login result with the duration from
                    // getLoginDuration(false); nothing is shown and the screen stays open.
                    99 -> {
                        loginView?.hideLoading()
                        UserLoginUbt.userResultExpose(null,UserLoginUbt.getLoginGuid(), "短信验证码登录", "false", "99", message,null,USER_LOGIN_MODULE,"usr_login_ok",
                            "usr_login_ok",UserLoginUbt.getLoginDuration(false))
                    }
                    else -> {
                        // Any other code shows the server message and keeps the user on this
                        // screen.
                        loginView?.showMessage(message)
                        loginView?.hideLoading()
                    }
                }
            }
        )
    }

    /**
     * Loads the swipe-captcha images for the phone. On success, loading is hidden and the
     * background, the piece and the block size go to the view; the view then submits an Int value
     * through sendCodeWithCaptcha, which sends to the stored phone field.
     */
    private fun verifySwipeCaptcha(phone: String) {
        swipeCaptchaPresenter.loadCaptchaImages(phone, { bgBitmap: Bitmap, swipeBitmap: Bitmap, blockSize: Int ->
            loginView?.hideLoading()
            loginView?.showCaptchaImages(bgBitmap, swipeBitmap, blockSize)
        }, { code, message ->
            when (code) {
                // 改走图形验证码
                -9999 -> {
                    loginView?.hideLoading()
                    showImageCaptcha(phone, null)
                }
                // Same handling as in loginWithSms for these codes.
                105, 116 -> {
                    loginView?.hideLoading()
                    loginView.dismissSwipeCaptcha()
                    if (!confirmDialog.isShowing) {
                        confirmDialog.show()
                    }
                }
                else -> {
                    loginView?.showMessage(message)
                    loginView?.hideLoading()
                }
            }
        })
    }

    /**
     * Uses the HelloSwipeCaptcha widget; passing it re-runs loginWithSms for the same phone.
     */
    private fun showSwipeCaptchaView(phone: String) {

        swipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                // Both callbacks stop if the activity is already destroyed, so no UI is touched
                // after teardown.
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                loginWithSms(phone)
            }

            override fun onFail(code: Int, msg: String?) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                // 2000 shows the too-many-attempts string; other codes show msg, or an empty
                // message when msg is null.
                loginView.showMessage(
                        if (code == 2000)
                            getString(R.string.host_swipecaptcha_too_many_times)
                        else {
                            msg ?: ""
                        }
                )
            }

        })
    }

    /**
     * Shows the carrier agreement dialog before the first send. Agreeing toggles the checkbox
     * through toggleProtocolCheck and then sends. The dialog is built once and reused. If context is null,
     * no dialog exists and nothing happens.
     */
    private fun showProtocolDialog(phone: String) {
        // Set before the check, so both the dialog path and the direct path see the latest number.
        pendingSmsPhone = phone
        if (!isProtocolChecked) {
            // With a null context no dialog is built, and the isShowing check below is then not
            // false, so nothing appears.
            if (smsProtocolDialog == null && context != null) {
                val protocolView = LoginProtocolHelper.createAgreementView(
                    context,
                    LoginProtocolHelper.buildCarrierAgreement(
                        context, null
                    )
                )
                smsProtocolDialog =
                    LoginProtocolHelper.createAgreementDialog(
                        context,
                        protocolView,
                        onConfirm = {
                            toggleProtocolCheck()
                            requestSmsCode(pendingSmsPhone)
                            EventTracker2.trackClick(
                                "usr",
                                USER_LOGIN_MODULE,
                                PROTOCOL_DIALOG_AGREE
                            )
                        },
                        onCancel = {
                            EventTracker2.trackClick(
                                "usr",
                                USER_LOGIN_MODULE,
                                PROTOCOL_DIALOG_DISAGREE
                            )
                        })
            }
            // Exposure is tracked only when the dialog is actually shown, not when it is already
            // open.
            if (smsProtocolDialog?.isShowing == false) {
                smsProtocolDialog?.show()
                EventTracker2.trackExposure(
                    "usr",
                    USER_LOGIN_MODULE,
                    PROTOCOL_DIALOG_EVENT,
                    null
                )
            }
        } else {
            // Already agreed, so it sends at once without a dialog.
            requestSmsCode(phone)
        }
    }

    /**
     * Sends two platform events and stores a start time. Location defaults to 0.0 when
     * LocationManager has no current fix, so lat and lng are then sent as "0.0".
     */
    private fun trackCaptchaSend(phone: String) {
        val map = HashMap<String, String>()
        map["page"] = "1"
        UbtUtil.addPlatformCustomEvent(
            "click_send_captcha",
            map
        )

        var lat = 0.0
        var lng = 0.0
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        if (latLng != null) {
            lat = latLng.latitude
            lng = latLng.longitude
        }

        val captchaParams = HashMap<String, String>()
        captchaParams["clientId"] = ClientIdStore.getClientId(context)
        captchaParams["mobile"] = phone
        captchaParams["lat"] = lat.toString()
        captchaParams["lng"] = lng.toString()
        UbtUtil.addPlatformCustomEvent(
            "click_mobile_code",
            captchaParams
        )

        // The login start time goes to its own prefs file, formatted by
        // UserLoginUtils.formatDateTime from the current Date.
        SharedPrefsHelper.getInstance(
            context,
            "sp_user_login_action_begin_time_config"
        ).putString("user_login_action_begin_time", UserLoginUtils.formatDateTime(Date()))
        UbtUtil.addPlatformClickBtn(
            "APP_登录页",
            "APP_登录_开始",
            null
        )
    }

    /**
     * Shared account-exception dialog, built on the first 105 or 116 result and reused; its only
     * button dismisses it.
     */
    private val confirmDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setTitle(getString(R.string.host_account_exception))
            .setPositiveButton(getString(com.alipay.mobile.framework.R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }.create()
    }

    //点击登录按钮弹出确认框
    private fun showLoginConfirmDialog() {
        // Same protocol gate as the SMS path. Agreeing checks the box and starts Alipay auth.
        if (!isProtocolChecked) {
            // Same build-once and null-context rules as the SMS agreement dialog, but it has no
            // tracking callbacks.
            if (loginConfirmDialog == null && context != null) {
                val protocolView = LoginProtocolHelper.createAgreementView(
                    context,
                    LoginProtocolHelper.buildDefaultAgreement(context)
                )
                loginConfirmDialog =
                    LoginProtocolHelper.createAgreementDialog(context, protocolView, onConfirm = {
                        toggleProtocolCheck()
                        startAlipayAuth()
                    })
            }
            if (loginConfirmDialog?.isShowing == false) {
                loginConfirmDialog?.show()
            }
        } else {
            startAlipayAuth()
        }
    }

    /**
     * Acts only when the context is a LoginActivity that is neither destroyed nor finishing;
     * otherwise it does nothing.
     */
    private fun startAlipayAuth() {
        if (context is LoginActivity) {
            val loginActivity = (context as LoginActivity)
            if (!loginActivity.isDestroyed && !loginActivity.isFinishing)
                loginActivity.checkAlipayAuth(false)
        }
    }

    /**
     * Starts WeChat auth only while the activity is alive.
     */
    private fun startWeChatAuth() {
        if (context is LoginActivity) {
            val loginActivity = (context as LoginActivity)
            if (!loginActivity.isDestroyed && !loginActivity.isFinishing)
                loginActivity.checkWeChatAuth(false)
        }
    }


    /**
     * Called on every path that opens VerificationCodeActivity.
     */
    private fun trackSmsSend() {
        EventTracker2.trackExposure("usr", USER_LOGIN_MODULE,
            SMS_SEND_EVENT)
    }

    /**
     * 埋点，登录行为
     */
    private fun trackLoginOperate() {
        // Stores the snapshot as JSON in the "sp_user_login" prefs file, overwriting any earlier
        // value under the same key.
        val loginSharedPrefs =
            SharedPrefsHelper.getInstance(
                context,
                "sp_user_login"
            )
        val loginOperateTrackInfo = UserLoginOperateTrackInfo()
        // 2 means the input was edited (onInputChanged with count > 1), otherwise 1.
        loginOperateTrackInfo.inputType = if (isInputEdited) {
            2
        } else {
            1
        }
        // Whole seconds since onInputFocusChanged(true) first stamped inputStartTime; for example, 12,500
        // ms gives 12.
        val inputDuration = (System.currentTimeMillis() - inputStartTime) / 1000
        loginOperateTrackInfo.inputTime = inputDuration
        // Inverse coding to inputType: 1 means backspace was pressed and 2 means it was not.
        loginOperateTrackInfo.inputBack =  if (isBackspacePressed) 1 else 2
        loginSharedPrefs.putString("user_login_operate_track_info", JsonUtils2.toJson(loginOperateTrackInfo))
    }

    /**
     * Clears input tracking and then asks the listener for the NORMAL strategy;
     * switchToNormalLogin makes the same request without clearing.
     */
    override fun onBackClick() {
        clearInputs()
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    /**
     * The context must implement LoginStrategyListener. Any other context, or null, makes this cast
     * throw.
     */
    override fun attachContext(context: Context) {
        loginCallback = context as LoginStrategyListener
    }

    override fun restoreState(bundle: Bundle?) {
        // The key spelling "isFromTokenInValid" matches the key openAccountRetrieval writes, so both
        // must change together.
        isFromTokenInvalid = bundle?.getBoolean("isFromTokenInValid") ?: false
    }

    override fun handleKeyEvent(keyEvent: KeyEvent?) {
        if (keyEvent != null) {
            // Any backspace event other than key-up sets the flag. It stays set until clearInputs.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL &&
            keyEvent.action != KeyEvent.ACTION_UP){
                if (!isBackspacePressed) {
                    isBackspacePressed = true
                }
            }
        }
    }

    /**
     * Every SMS send from the view passes through the agreement gate.
     */
    override fun sendSmsCode(phone: String) {
        showProtocolDialog(phone)
    }

    override fun onInputFocusChanged(hasFocus: Boolean) {
        if (hasFocus && inputStartTime == 0L) {
            inputStartTime = System.currentTimeMillis()
        }
    }

    /**
     * An empty url opens the default layer page built by UrlBuilder; otherwise the url is routed
     * as given.
     */
    override fun openUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            val uri = UrlRouter.with(context)
                .url(UrlBuilder.buildUrl("layer?showBtn=false"))
            uri.start()
        } else {
            val uri = UrlRouter.with(context).url(url)
            uri.start()
        }
    }

    override fun resetLogin() {
        loginCallback?.reset()
    }

    /**
     * Sends to this.phone, so requestSmsCode must have stored a number first. When offline it
     * shows a network error, hides loading and closes the captcha without sending.
     */
    override fun sendCodeWithCaptcha(captcha: Int) {
        if (NetworkUtil.isNetworkConnected(context)) {
            swipeCaptchaPresenter.sendCodeWithCaptcha(phone, captcha,
                    {
                        // Success closes the captcha, opens the verification screen and finishes
                        // this one.
                        loginView.showMessage(getString(R.string.host_captchalogin_send_message))
                        loginView.dismissSwipeCaptcha()
                        VerificationCodeActivity.start(context, phone, 3)
                        trackSmsSend()
                        loginView.finish()
                    },
                    { code, message ->
                        loginView.hideLoading()
                        when (code) {
                            105, 116 -> {
                                loginView.dismissSwipeCaptcha()
                                if (!confirmDialog.isShowing) {
                                    confirmDialog.show()
                                }
                            }
                            115 -> {
                                VoiceCodeActivity.start(context, phone, 3)
                                loginView.finish()
                            }
                            6008 -> {
                                loginView.showMessage(message)
                                VerificationCodeActivity.start(context, phone, 3)
                                trackSmsSend()
                                loginView.finish()
                            }
                            // 107 keeps the captcha open and shows the check-error string through
                            // showResult, whereas other unlisted codes close it.
                            107 -> {
                                val msg = getString(R.string.swipe_captcha_check_error)
                                loginView.showResult(true, msg)
                            }
                            else -> {
                                loginView.showMessage(message)
                                loginView.dismissSwipeCaptcha()
                            }
                        }
                    })
        } else {
            loginView.showMessage(getString(R.string.host_network_error))
            loginView.hideLoading()
            loginView.dismissSwipeCaptcha()
        }

    }

    override fun onInputChanged(count: Int) {
        // Once set, the flag stays true until clearInputs.
        if (count > 1 && !isInputEdited) {
            isInputEdited = true
        }
    }

    override fun switchToNormalLogin() {
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    override fun onViewDestroyed() {

    }

    override fun toggleProtocolCheck() {
        // Chooses the icon for the state being entered: when currently checked it loads the
        // unchecked image, and the reverse. A config image is preferred over the bundled drawable.
        // Example: false with no config gives host_phone_checked, and the flag becomes true.
        val drawable =
                if (isProtocolChecked) {
                    if (initConfig?.protocolUncheckedCircleImage != null) {
                        initConfig.protocolUncheckedCircleImage
                    } else {
                        context?.getDrawable(R.drawable.host_phone_unchecked)
                    }
                } else {
                    if (initConfig?.protocolCheckedCircleImage != null) {
                        initConfig.protocolCheckedCircleImage
                    } else {
                        context?.getDrawable(R.drawable.host_phone_checked)
                    }
                }

        // If both sources are null the icon is left unchanged, but the flag below still flips.
        if (drawable != null) {
            loginView.showProtocolCheckIcon(drawable)
        }

        isProtocolChecked = !isProtocolChecked
    }

    /**
     * Alipay login goes through the same agreement gate before auth starts.
     */
    override fun loginWithAlipay() {
        showLoginConfirmDialog()
    }

    override fun loginWithWeChat() {
        // The click is tracked on every tap, before the agreement gate.
        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "component_default_page",
            "usr_wechat_login"
        )
        // WeChat login path. After agreement it starts WeChat auth instead of sending a code.
        if (!isProtocolChecked) {
            // Built once with the user agreement and reused; a null context means no dialog is
            // built.
            if (wechatProtocolDialog == null && context != null) {
                val view = LoginProtocolHelper.createAgreementView(
                    context,
                    LoginProtocolHelper.buildUserAgreement(context)
                )
                wechatProtocolDialog =
                    LoginProtocolHelper.createAgreementDialog(context, view, onConfirm = {
                        toggleProtocolCheck()
                        startWeChatAuth()
                    })
            }
            if (wechatProtocolDialog?.isShowing == false) {
                wechatProtocolDialog?.show()
            }
        } else {
            startWeChatAuth()
        }
    }

    /**
     * Shows loading and reloads images for the stored phone; verifySwipeCaptcha hides the loading
     * on either result.
     */
    override fun refreshSwipeCaptcha() {
        loginView.showLoading("")
        verifySwipeCaptcha(phone)
    }

    /**
     * Resets only the input-tracking state and blanks the shown number; the stored phone and
     * isProtocolChecked are kept.
     */
    override fun clearInputs() {
        inputStartTime = 0
        isInputEdited = false
        isBackspacePressed = false
        loginView.showPhoneNumber("")
    }

    override fun openAccountRetrieval() {
        UbtUtil.addClickBtn(
            USER_LOGIN_MODULE,
            "user_accountretrieval",
            "usr"
        )
        // The flag is written under the same key that restoreState reads, so the identity screen
        // receives the value this screen was restored with.
        UserIdentityVerificationActivity.launch(context, Bundle().apply {
            putInt("key_identity_verification_type", 2)
            putInt("key_identity_verification_login_type", 1)
            putBoolean("isFromTokenInValid", isFromTokenInvalid)
        })
    }

    /**
     * Tracks the click, shows loading and fetches the "login.encounter.problems" config list
     * inside the presenter's coroutine.
     */
    override fun loadProblems() {
        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            USER_LOGIN_MODULE,
            "usr_problem"
        )
        var list: List<ProblemInfo> = mutableListOf()
        loginView?.showLoading()
        coroutine.launch {
            try {
                val resp = ServiceLocator.getService(LoginApi::class.java).fetchUserConfigProblems(
                    UserConfigApolloAction().apply {
                        this.configKey = "login.encounter.problems"
                    }
                ).awaitHiResponse()
                // Loading is hidden as soon as a response arrives, whether it succeeds or not.
                loginView?.hideLoading()
                if (resp.isSuccess && resp.data != null) {
                    try {
                        // A failure inside showLoginProblems is only printed, so it does not reach
                        // the outer catch.
                        list = resp.data
                        loginView.showLoginProblems(list)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // A missing server message is replaced with a default before it is passed to
                    // onFailed.
                    resp.msg = resp.msg ?: "获取数据失败"
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request or awaitHiResponse is reported as code -1 with
                // the request-failed string.
                onFailed(-1, context.resources.getString(R.string.host_request_failed))
            }
        }

    }

    /**
     * Closes the image captcha through the controller.
     */
    override fun onCaptchaClose() {
        captchaPresenter.close()
    }

    override fun onCaptchaRefresh() {
        // A successful refresh needs no action; failures are reported the same way as other
        // image-captcha failures.
        captchaPresenter.refresh(object : CaptchaListener {
            override fun onSuccess() {

            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                UserLoginUtils.reportLoginFailure(
                    context,
                    errorCode,
                    errorMessage,
                    0,
                    "图形验证码验证环节失败"
                )
            }
        })
    }

    override fun onDestroy() {
        // Runs the base cleanup before the controller's, then releases the three agreement
        // dialogs.
        super.onDestroy()
        captchaPresenter.onDestroy()
        loginConfirmDialog = null
        wechatProtocolDialog = null
        smsProtocolDialog = null
    }

    override fun onInputFinish(content: String) {
        // Passes the typed image-captcha text to the controller, whose CaptchaCallback from
        // showImageCaptcha decides where the user goes next.
        captchaPresenter.submit(content)
    }

}
