/*
 * Drives a screen that rebinds an account to a new mobile number. It checks the input, asks for an
 * SMS code, shows an image captcha dialog when the server demands one, and then submits the rebind
 * request. handleIntent must run first, because the old number or encrypted uid, the face-auth
 * order id, the auth token and the change type it reads from the Intent extras all go into the
 * rebind call. A code request goes through sendCaptcha and handleCaptchaInfo, which either start a
 * one-second countdown or show the captcha view, whose listener callbacks send the request again.
 * A successful rebind hands the returned data to an inner LoginPresenter, whose jump-page listener
 * closes the tracked activities.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.utils.UserLoginUtils
import com.cytavel.hiubt.UbtTracker
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class LoginChangeMobilePresenter(context: Context, val view: ChangeMobilePresenter.ChangeMobileView) :
    BasePresenter2(context, view), ChangeMobilePresenter, ImageCaptchaContract.CaptchaImageListener {

    companion object {
        /**
         * Length of the resend countdown in seconds; the label runs from 59s down to 0s.
         */
        private const val COUNTDOWN = 60
    }

    /**
     * The view and dialog are built on the first image-captcha demand; onCaptchaClose nulls the
     * view but keeps the dialog, which is rebuilt the next time it is needed while hidden.
     */
    private var captchaView: ImageCaptchaLoginView? = null
    private var captchaDialog: EasyBikeDialog? = null
    /**
     * Holds the number last accepted by requestCaptcha or changeMobile; onCaptchaRefresh and
     * onInputFinish reuse it, so they act on whichever number was entered last.
     */
    private var mobile = ""
    /**
     * Identifies the account being recovered, together with encryptUid: changeMobile sends
     * encryptUid when it is non-empty and this value otherwise.
     */
    private var oldMobile = ""
    private var loginType = 1
    private var faceAuthOrderId = ""
    private var encryptUid = ""
    private var verificationAuthToken = ""
    /**
     * Holds 0 when no countdown is running. While running it is one more than the seconds already
     * shown, e.g. after startCountdown shows 59s it is 2.
     */
    private var countdown = 0
    private var changeType = 0
    /**
     * Single-thread scheduler of the running countdown; stopCountdown shuts it down and clears it.
     */
    private var executor: ScheduledExecutorService? = null
    /**
     * When true, a successful rebind also routes to the home page after the activity stack is
     * closed.
     */
    private var fromTokenInvalid = false

    /**
     * Ticks arrive on the executor thread; posting through this handler keeps countdown and all
     * view access on the main thread.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * The view must also implement LoginContract.LoginView. The init block creates this presenter
     * during construction, so a view that does not would make the cast throw a ClassCastException.
     */
    private val loginModel by lazy { LoginPresenter(context, view as LoginContract.LoginView) }

    /**
     * Runs at construction and so creates loginModel at once; after a successful login the
     * listener finishes every activity in ActivityStack before the optional home route.
     */
    init {
        loginModel.setJumpPageListener {
            ActivityStack.getInstance().finishAll()
            if (fromTokenInvalid) {
                Router.createPathRequest(context, "/app/home").start()
            }
        }
    }

    // Runs on the executor thread every second; UI updates are posted to the main thread
    private val countdownRunnable = Runnable {
        // countdown is read and written on the main thread. Each tick updates while countdown <= 60.
        // The tick after the update that shows "0s" runs stopCountdown instead.
        mainHandler.post {
            // stopCountdown may reset the value while this tick is queued; the zero check makes
            // such a stale tick do nothing.
            if (countdown == 0) {
                return@post
            }
            if (countdown <= COUNTDOWN) {
                updateCountdown()
            } else {
                stopCountdown()
            }
        }
    }

    /**
     * Handles the code-request reply in three cases: isOk means the SMS was sent, imageStatus 2
     * means the typed image captcha was wrong and a new image replaces it, and imageStatus 1 means
     * an image captcha must be solved first. Any other reply falls through with no action.
     */
    private fun handleCaptchaInfo(captchaInfo: CaptchaInfo) {
        if (captchaInfo.isOk) {
            view.showMessage(getString(R.string.user_money_login_captcha_success))
            captchaDialog?.apply {
                if (isShowing) dismiss()
            }
            // The resend timer starts only once the server accepts the request.
            startCountdown()
        } else if (captchaInfo.imageStatus == 2) {
            view.showMessage(getString(R.string.user_captcha_error))
            captchaView?.apply {
                onCaptchaClear()
                onCaptchaImage(captchaInfo.imageCaptcha)
            }
        } else if (captchaInfo.imageStatus == 1) {
            // A dialog that is not on screen is rebuilt with a new view; one on screen keeps its
            // view, which gets the new image.
            if (captchaDialog?.isShowing != true) {
                captchaView = ImageCaptchaLoginView(context)
                captchaView?.setOnCaptchaImageListener(this@LoginChangeMobilePresenter)
                captchaDialog = EasyBikeDialog.Builder(context)
                    .setCustomView(captchaView)
                    .setCancelable(false)
                    .create()
            }
            captchaView?.onCaptchaImage(captchaInfo.imageCaptcha)
            // The listener is set again on each call, so the view is activated whenever the dialog
            // appears.
            captchaDialog?.setOnShowListener { dialog ->
                onCaptchaDialogShow(
                    dialog
                )
            }
            if (captchaDialog?.isShowing == false) captchaDialog?.show()
        }
    }

    private fun onCaptchaDialogShow(dialog: DialogInterface) {
        captchaView?.active()
    }

    /**
     * Returns the raw counter, so callers see 0 when idle and a value from 2 to 61 while running.
     */
    override fun getCountdown(): Int {
        return countdown
    }

    /**
     * Missing keys leave the defaults: empty strings, loginType 1, changeType 0 and
     * fromTokenInvalid false. With no extras bundle at all, nothing changes.
     */
    override fun handleIntent(intent: Intent) {
        intent.extras?.apply {
            oldMobile = getString("key_login_change_mobile_user_phone", "")
            loginType = getInt("key_login_change_mobile_login_type", 1)
            faceAuthOrderId = getString("key_login_change_mobile_face_auth_order_id", "")
            fromTokenInvalid = getBoolean("isFromTokenInValid", false)
            encryptUid = getString("key_login_change_mobile_encrypt_uid", "")
            verificationAuthToken = getString("key_login_change_mobile_verification_auth_token", "")
            changeType = getInt("key_login_change_mobile_change_type", 0)
        }
    }

    /**
     * The length check counts characters, so any 11-character string passes. Both rejections also
     * stop a running countdown and reset its view.
     */
    override fun requestCaptcha(mobile: String?) {
        when {
            TextUtils.isEmpty(mobile) -> {
                view.showError(getString(R.string.phone_number_empty_notice))
                stopCountdown()
            }

            mobile!!.length != 11 -> {
                view.showError(getString(R.string.phone_number_error_notice))
                stopCountdown()
            }

            else -> {
                this.mobile = mobile
                UbtTracker.getInstance().track(
                    ClickButtonEvent(
                        "usr",
                        "usr_account_recovery_rebind",
                        "usr_account_recovery_send_code"
                    )
                )
                view.showLoading()
                sendCaptcha(mobile, null)
            }
        }
    }

    /**
     * Scene "2" is sent with every request. captText is null on the first request and holds the
     * typed image captcha when called from onInputFinish. Success and API failure are checked
     * separately, so a response that is neither gets no handling here.
     */
    private fun sendCaptcha(mobile: String, captText: String?) {
        coroutine.launch {
            val loginApi =
                ServiceLocator.getService(LoginApi::class.java)
            val action = CaptchaAction()
            action.capText = captText
            action.mobile = mobile
            action.scene = "2"
            val response = loginApi.callCaptcha(action).awaitHiResponse(this@LoginChangeMobilePresenter)
            if (response.isSuccess) {
                view.hideLoading()
                // data is assumed non-null on success; a null body would throw here.
                handleCaptchaInfo(response.data!!)
            }
            if (response.isApiFailed) {
                hideLoadingView()
                view.showMessage(response.msg)
                stopCountdown()
            }
        }
    }

    /**
     * Validation matches requestCaptcha but leaves the countdown alone, and an empty code is also
     * rejected before anything is sent.
     */
    override fun changeMobile(mobile: String?, code: String?) {
        when {
            TextUtils.isEmpty(mobile) -> {
                view.showError(getString(R.string.phone_number_empty_notice))
            }

            mobile!!.length != 11 -> {
                view.showError(getString(R.string.phone_number_error_notice))
            }

            TextUtils.isEmpty(code) -> {
                view.showError(getString(R.string.code_empty_notice))
            }

            else -> {
                view.showLoading()
                UbtTracker.getInstance().track(
                    ClickButtonEvent(
                        "usr",
                        "usr_account_recovery_rebind",
                        "usr_account_recovery_check_rebind"
                    )
                )
                this.mobile = mobile
                coroutine.launch {
                    val loginApi =
                        ServiceLocator.getService(LoginApi::class.java)
                    val action = RebindMobileAction()
                    action.faceOrderId = faceAuthOrderId
                    action.code = code
                    action.mobile = this@LoginChangeMobilePresenter.mobile
                    action.changeType = this@LoginChangeMobilePresenter.changeType
                    action.verificationAuthToken = this@LoginChangeMobilePresenter.verificationAuthToken

                    // An encryptUid taken from the Intent takes precedence over the old number;
                    // only one of the two is sent.
                    if (encryptUid == ""){
                        action.oldMobile = oldMobile
                    } else {
                        action.encryptUid = encryptUid
                    }

                    action.clientId = ClientIdStore.getClientId(context)
                    val response = loginApi.rebindMobile(action)
                        .awaitHiResponse()
                    if (response.isSuccess) {
                        trackResult(true)
                        view.hideLoading()
                        // The returned account data is given the number just bound before it
                        // reaches onLoginSuccess.
                        response.data?.also {
                            it.mobile = this@LoginChangeMobilePresenter.mobile
                        }
                        trackExposeEvent("usr_account_recovery_rebind_result_success")
                        loginModel.onLoginSuccess(1, response.data)
                    } else {
                        view.hideLoading()
                        // 7003 opens the rebind check page with the entered data and type "7". 107
                        // goes to the base failure handling and is tracked as a wrong code. 100
                        // offers account cancellation. Every other code goes to the base failure
                        // handling.
                        when(response.code.toInt()) {
                            7003 -> {
                                trackExposeEvent("usr_account_recovery_rebind_result_need_check")
                                UserLoginUtils.showRebindPage(context, response.data?.currentUid, response.data?.occupiedUid, encryptUid,
                                    mobile, code, faceAuthOrderId, "7", changeType, verificationAuthToken)
                            }
                            107 -> {
                                super.onApiFailed(
                                    response.code.toInt(),
                                    response.msg
                                )
                                trackExposeEvent("usr_accoun_recovery_wrong_code")
                                trackResult(false)
                            }
                            100 -> {
                                //绑定手机号被占用
                                trackExposeEvent("usr_account_recovery_rebind_result_occupation")
                                trackResult(false)
                                showOccupationDialog(response.msg)
                            }
                            else -> {
                                super.onApiFailed(
                                    response.code.toInt(),
                                    response.msg
                                )
                                trackResult(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null message shows nothing. Only the positive button has a listener, which opens
     * AccountCancelActivity. The dialog can be dismissed with the back key or by touching outside
     * it.
     */
    private fun showOccupationDialog(msg: String?) {
        if (msg == null) return
        
        val builder =
            HMUIDialogHelper.Builder04(context).setMessage(msg)

        val negativeButton = IDialogContentProvider.DialogConfig()
        negativeButton.title = getString(R.string.cancel)
        negativeButton.buttonType = 1

        val positiveButton = IDialogContentProvider.DialogConfig()
        positiveButton.title = getString(R.string.dialog_logout)
        positiveButton.buttonType = 0
        positiveButton.closeListener = View.OnClickListener {
            openAccountCancel(it)
        }

        builder.setButton(negativeButton)
        builder.setButton(positiveButton)
        val dialog = builder.build()
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
        }
        dialog?.show()

    }

    private fun openAccountCancel(view: View?) {
        AccountCancelActivity.start(context)
    }

    /**
     * Records an exposure on the rebind page, passing eventCode in both of its code slots.
     */
    private fun trackExposeEvent(eventCode: String) {
        UbtTracker.getInstance().track(
            ExposeEvent(
                "usr",
                "usr_account_recovery_rebind",
                eventCode,
                eventCode,
                1
            )
        )
    }

    /**
     * Records a separate click carrying a success or failure label as its result. changeMobile
     * calls it for every outcome except code 7003.
     */
    private fun trackResult(isSuccess: Boolean) {
        UbtUtil.addClickBtn(
            "user_loginchange", "user_accountretrieval_rebind", "usr",
            hashMapOf("result" to if (isSuccess) "成功" else "失败")
        )
    }

    /**
     * Shows the remaining seconds and then advances the counter. For example, countdown 1 shows
     * 59s and becomes 2, and countdown 60 shows 0s and becomes 61.
     */
    private fun updateCountdown() {
        val sub = "${COUNTDOWN - countdown}s"
        view.showCountdown(sub)
        countdown += 1
    }

    /**
     * Shows the first value at once and schedules ticks from one second on.
     */
    fun startCountdown() {
        countdown = 1
        executor = Executors.newScheduledThreadPool(1)
        updateCountdown()
        executor?.scheduleAtFixedRate(countdownRunnable, 1, 1, TimeUnit.SECONDS)
    }

    /**
     * Can be called when no countdown is running and still resets the view. shutdownNow stops
     * further ticks, and a tick already posted finds countdown 0 and returns.
     */
    fun stopCountdown() {
        countdown = 0
        view.resetCountdown()
        if (executor != null) {
            executor?.shutdownNow()
            executor = null
        }
    }


    /**
     * After this, the next imageStatus 1 reply builds a new view and dialog, since the old dialog
     * is no longer showing.
     */
    override fun onCaptchaClose() {
        captchaDialog?.apply {
            if (isShowing) dismiss()
        }
        captchaView?.inactive()
        captchaView = null
    }

    /**
     * Fetches a new image for the stored number; only success is handled, and it replaces the
     * current image.
     */
    override fun onCaptchaRefresh() {
        coroutine.launch {
            val loginApi =
                ServiceLocator.getService(LoginApi::class.java)
            val action = ImageCaptchaAction()
            action.mobile = mobile
            val response =
                loginApi.callImageCaptcha(action).awaitHiResponse(this@LoginChangeMobilePresenter)
            if (response.isSuccess) {
                view.hideLoading()
                captchaView?.apply {
                    onCaptchaClear()
                    onCaptchaImage(response.data!!.imageCaptcha)
                }
            }

        }
    }

    /**
     * Submitting the typed captcha reruns the code request, so its reply passes through
     * handleCaptchaInfo again.
     */
    override fun onInputFinish(code: String?) {
        sendCaptcha(mobile, code)
    }
}
