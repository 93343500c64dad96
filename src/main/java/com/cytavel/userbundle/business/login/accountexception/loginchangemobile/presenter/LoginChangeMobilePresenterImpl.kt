/*
 * Runs the screen that moves an account to a new mobile number: it checks the typed number, gets
 * an SMS code through an image-captcha step, runs a 60-second resend countdown and sends the
 * rebind request. A code request goes from sendVerificationCode to requestCaptcha to
 * handleCaptchaInfo, which either opens the captcha dialog, whose input comes back through
 * onInputFinish into requestCaptcha, or starts the countdown. confirmChangeMobile sends the values
 * stored by readIntentExtras, so that method must run before it. The captcha view and dialog, the
 * last validated phone and the countdown state are shared by these paths.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

/**
 * Also serves as the captcha view's listener, so close, refresh and finished-input events from the
 * dialog come back into this presenter.
 */
class LoginChangeMobilePresenterImpl(context: Context, private val view: LoginChangeMobilePresenter.View) : AbstractPresenter(context, view), LoginChangeMobilePresenter, ImageCaptchaContract.CaptchaImageListener {
    private var changeType: Int = 0
    private var captchaView: ImageCaptchaLoginView? = null
    private var captchaDialog: EasyBikeDialog? = null
    /**
     * When empty, the rebind request sends userPhone as the old mobile instead of this value.
     */
    private var encryptUid: String = ""
    private var fromTokenInvalid: Boolean = false
    /**
     * Last validated mobile, reused by captcha refresh and by the captcha text resend.
     */
    private var phone: String = ""
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var loginType: Int = 1
    private var faceAuthOrderId: String = ""
    private var userPhone = ""
    private var scheduler: ScheduledExecutorService? = null
    private val countdownLimit = 60
    /**
     * Zero means no countdown is running; from 1 up to countdownLimit + 1 while it runs.
     */
    private var elapsedSeconds = 0
    /**
     * Although lazy, it is created during construction, because the init block reads it.
     */
    private val loginCheck by lazy {
        LoginCheckImpl(context, this)
    }
    private var verificationAuthToken: String = ""

    /**
     * After a successful login, every screen in the login stack is closed, and the home route is
     * opened only when the screen was reached from an invalid token.
     */
    init {
        loginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            if (fromTokenInvalid) {
                HelloRouter.build(context, "/app/home").start()
            }
        }
    }

    /**
     * Runs on the scheduler thread and moves work onto the main thread. The zero check drops a
     * tick that was queued before stopCountdown ran. Trace: startCountdown shows "59s" and sets 2,
     * and later ticks count down until "0s" sets 61; the next tick sees 61 > 60 and stops.
     */
    private val tickRunnable = Runnable {
        handler.post {
            if (elapsedSeconds == 0) {
                return@post
            }
            if (elapsedSeconds <= countdownLimit) tickCountdown() else stopCountdown()
        }
    }

    override fun getElapsedSeconds(): Int {
        return elapsedSeconds
    }

    /**
     * Keys missing from the extras keep the defaults given here; without any extras, no field
     * changes.
     */
    override fun readIntentExtras(intent: Intent) {
        intent.extras?.apply {
            this@LoginChangeMobilePresenterImpl.userPhone = getString("key_login_change_mobile_user_phone", "")
            this@LoginChangeMobilePresenterImpl.loginType = getInt("key_login_change_mobile_login_type", 1)
            this@LoginChangeMobilePresenterImpl.faceAuthOrderId = getString("key_login_change_mobile_face_auth_order_id", "")
            fromTokenInvalid = getBoolean("isFromTokenInValid", false)
            this@LoginChangeMobilePresenterImpl.encryptUid = getString("key_login_change_mobile_encrypt_uid", "")
            verificationAuthToken = getString("key_login_change_mobile_verification_auth_token", "")
            this@LoginChangeMobilePresenterImpl.changeType = getInt("key_login_change_mobile_change_type", 0)
        }
    }

    /**
     * isOk is checked first; an imageStatus other than 1 or 2 with isOk false leaves the screen as
     * it is, with loading already hidden by the caller.
     */
    private fun handleCaptchaInfo(captchaInfo: CaptchaInfo) {
        when {
            captchaInfo.isOk -> captchaOk()
            captchaInfo.imageStatus == 2 -> captchaMistake(captchaInfo)
            captchaInfo.imageStatus == 1 -> captchaNeedInput(captchaInfo)
        }
    }

    private fun captchaNeedInput(captchaInfo: CaptchaInfo) {
        // A new view clears the dialog, so the dialog built below holds this view and not one that
        // onCaptchaClose dropped.
        if (captchaView == null) {
            captchaView = ImageCaptchaLoginView(context).apply {
                setOnCaptchaImageListener(this@LoginChangeMobilePresenterImpl)
            }
            captchaDialog = null
        }
        captchaView?.apply {
            onCaptchaClear()
            onCaptchaImage(captchaInfo.imageCaptcha)
        }

        // The dialog is built together with each new captchaView and reused afterwards. The show listener
        // activates whichever captchaView is current at that moment.
        if (captchaDialog == null) {
            captchaDialog = EasyBikeDialog.Builder(context)
                    .setContentView(captchaView)
                    .setCancelable(false)
                    .build()
        }

        // The show listener is set again on each call, and show is skipped if the dialog is
        // already visible, so a repeated request only swaps the image.
        captchaDialog?.apply {
            setOnShowListener {
                captchaView?.active()
            }
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Only refreshes an existing view; if the dialog was closed, the user sees just the message.
     */
    private fun captchaMistake(captchaInfo: CaptchaInfo) {
        view.showMessage(getString(R.string.user_image_captch_mistake))
        captchaView?.apply {
            onCaptchaClear()
            onCaptchaImage(captchaInfo.imageCaptcha)
        }
    }

    /**
     * The code has been sent: close the captcha dialog if open and start the resend countdown.
     */
    private fun captchaOk() {
        view.showMessage(getString(R.string.user_get_verification_code_success))
        captchaDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        startCountdown()
    }

    /**
     * Stops the countdown on invalid input so the send button is usable again. The loading state
     * shown here is hidden later by requestCaptcha.
     */
    override fun sendVerificationCode(mobile: String?) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.user_phone_empty))
            stopCountdown()
            return
        }

        // isEmpty returned false, so mobile is not null here; only the length of 11 characters is
        // checked, not the digits.
        if (mobile!!.length != 11) {
            view.showError(getString(R.string.user_unknow_phone))
            stopCountdown()
            return
        }

        phone = mobile
        val clickButtonEvent = ClickButtonEvent("usr", "usr_account_recovery_rebind",
            "usr_account_recovery_send_code")
        HiUBT.getInstance().track(clickButtonEvent)
        view.showLoading()

        // The first request carries no captcha text; the server answer decides whether an image
        // captcha is needed.
        requestCaptcha(mobile, null)
    }

    /**
     * Uses the same checks as sendVerificationCode, but leaves a running countdown alone.
     */
    override fun confirmChangeMobile(mobile: String?, verifyCode: String?) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.user_phone_empty))
            return
        }

        if (mobile!!.length != 11) {
            view.showError(getString(R.string.user_unknow_phone))
            return
        }

        if (TextUtils.isEmpty(verifyCode)) {
            view.showError(getString(R.string.user_auth_code_null))
            return
        }

        view.showLoading()

        val clickConfirmButtonEvent = ClickButtonEvent("usr", "usr_account_recovery_rebind",
            "usr_account_recovery_check_rebind")
        phone = mobile
        HiUBT.getInstance().track(clickConfirmButtonEvent)
        coroutine.launch {
            val loginModel = UserNetClient.create(LoginService::class.java).rebindMobile((RebindMobileAction().apply {
                faceOrderId = faceAuthOrderId
                code = verifyCode
                this.mobile = phone
                changeType = this@LoginChangeMobilePresenterImpl.changeType
                verificationAuthToken = this@LoginChangeMobilePresenterImpl.verificationAuthToken
                // The request carries either the old mobile or the encrypted uid, never both,
                // chosen by whether encryptUid is empty.
                if (this@LoginChangeMobilePresenterImpl.encryptUid == "") {
                    this.oldMobile = this@LoginChangeMobilePresenterImpl.userPhone
                } else {
                    this.encryptUid = this@LoginChangeMobilePresenterImpl.encryptUid
                }
                clientId = ClientIdUtils.getClientId(context)

            }))
            loginModel.await().let {
                if (it.isSuccess) {
                    trackSendResult(true)
                    view.hideLoading()
                    // The returned login data gets the newly bound number before it is passed on
                    // to login.
                    it.data?.apply { mobile = phone }
                    reportRebindExposure("usr_account_recovery_rebind_result_success")
                    // A successful login here fires the listener set in init.
                    loginCheck.login(1, it.data)
                } else {
                    view.hideLoading()
                    // 107 is handled with the base failure handling and a wrong-code exposure. 100
                    // shows a dialog that offers account cancellation. 7003 opens the rebind page
                    // with both uids and the current inputs, and tracks no result.
                    when (it.code) {
                        107 -> {
                            super.onApiFailed(it.code, it.msg)
                            reportRebindExposure("usr_accoun_recovery_wrong_code")
                            trackSendResult(false)
                        }

                        100 -> {
                            reportRebindExposure("usr_account_recovery_rebind_result_occupation")
                            trackSendResult(false)
                            showErrorDialog(it.msg)
                        }

                        7003 -> {
                            reportRebindExposure("usr_account_recovery_rebind_result_need_check")
                            UserUtils.openRebindPage(context, it.data?.currentUid, it.data?.occupiedUid, encryptUid, mobile, verifyCode, faceAuthOrderId, "7", changeType, verificationAuthToken)
                        }

                        else -> {
                            super.onApiFailed(it.code, it.msg)
                            trackSendResult(false)
                        }
                    }
                }
            }
        }

    }

    private fun trackSendResult(success: Boolean) {
        // The result parameter is one of two fixed labels, chosen by success.
        UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_rebind", "usr", hashMapOf("result" to if (success) "成功" else "失败"))
    }

    /**
     * A null message shows no dialog. The second button opens the account cancellation screen;
     * both the outside touch and the back key close the dialog.
     */
    private fun showErrorDialog(msg: String?) {
        msg?.let {
            HMUIDialogHelper.Builder04(context).apply {
                setMessage(msg)
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.cancel))
                    setType(1)
                })
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.dialog_logout))
                    setType(0)
                    setOnClickListener {
                        AccountCancelActivity.start(context)
                    }
                })
            }.build()?.apply {
                setCanceledOnTouchOutside(true)
            }?.apply {
                setCancelable(true)
            }?.show()
        }
    }

    fun getView() = view

    /**
     * Shows the first tick at once, then schedules one every second starting after one second;
     * each call creates its own single-thread scheduler.
     */
    fun startCountdown() {
        elapsedSeconds = 1
        scheduler = Executors.newScheduledThreadPool(1)
        tickCountdown()
        scheduler?.scheduleAtFixedRate(tickRunnable, 1, 1, TimeUnit.SECONDS)
    }

    /**
     * elapsedSeconds is reset first so any tick already posted exits. The view is told the
     * countdown finished even if none was running.
     */
    fun stopCountdown() {
        elapsedSeconds = 0
        view.onCountdownFinish()
        scheduler?.apply {
            shutdownNow()
            scheduler = null
        }
    }

    /**
     * Displays the seconds left, then advances; an elapsed value of 1 shows "59s".
     */
    private fun tickCountdown() {
        view.showCountdown("${countdownLimit - elapsedSeconds}s")
        elapsedSeconds++
    }

    /**
     * Dropping the view makes the next captcha request build a fresh view and dialog.
     */
    override fun onCaptchaClose() {
        if (null != captchaDialog) {
            if (captchaDialog!!.isShowing) {
                captchaDialog!!.dismiss()
            }
        }
        captchaView?.inactive()
        captchaView = null
    }

    /**
     * Loads a new image for the stored phone into the open view; an unsuccessful response changes
     * nothing.
     */
    override fun onCaptchaRefresh() {
        coroutine.launch {
            var hiResponse = UserNetClient.create(LoginService::class.java).getImageCaptcha(ImageCaptchaAction().apply {
                this.mobile = phone
            }).await(this@LoginChangeMobilePresenterImpl)
            if (hiResponse.isSuccess) {
                view.hideLoading()
                captchaView?.apply {
                    onCaptchaClear()
                    onCaptchaImage((hiResponse.data as CaptchaInfo).imageCaptcha)
                }
            }
        }
    }

    /**
     * Sends the typed captcha text with the stored phone through the same request as the first
     * send.
     */
    override fun onInputFinish(content: String?) {
        requestCaptcha(phone, content)
    }

    /**
     * On success, hides loading and passes the captcha data on. On an API failure, it shows the
     * server message and stops the countdown so the user can try again.
     */
    private fun requestCaptcha(phone: String, capText: String?) {
        coroutine.launch {
            val checkCaptcha = UserAuthClient.create(LoginService::class.java).sendCaptcha(CaptchaAction().apply {
                this.capText = capText
                this.mobile = phone
                scene = "2"
            }).await(this@LoginChangeMobilePresenterImpl)

            if (checkCaptcha.isSuccess) {
                view.hideLoading()
                handleCaptchaInfo(checkCaptcha.data as CaptchaInfo)
            }

            if (checkCaptcha.isApiFailed) {
                hideLoadingView()
                view.showMessage(checkCaptcha.msg)
                stopCountdown()
            }
        }
    }

    /**
     * The exposure id is also passed as the event's second id value.
     */
    private fun reportRebindExposure(exposureId: String) {
        val exposeEvent = ExposeEvent("usr", "usr_account_recovery_rebind", exposureId, exposureId, 1)
        HiUBT.getInstance().track(exposeEvent)
    }

}
