/*
 * Backs the verify-code screen: it reads the phone from the launch intent, runs a 60-second resend
 * countdown and submits the code for login. On success it saves the login data, returns RESULT_OK
 * and finishes the page. On failure it reports the error and clears the input. Only one
 * CountDownTimer runs at a time, and onDestroy cancels it.
 */
package com.caltalor.business.login.view.presenter

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import com.caltalor.business.login.contract.VerifyCodeContract.VerifyCodeContractPresenter
import com.caltalor.business.login.contract.VerifyCodeContract.VerifyCodeContractView
import com.caltalor.business.login.net.LoginService
import com.caltalor.business.login.user.SKUserAuthManager
import com.caltalor.business.login.view.SKVerifyCodeActivity

/**
 * 验证码页 Presenter
 *
 * 功能：
 * - 接收手机号并启动倒计时
 * - 提交验证码完成登录，失败时清空输入
 * - 重新发送验证码并重置倒计时
 */
class VerifyCodePresenter : VerifyCodeContractPresenter {
  private var phoneNumber: String? = ""
  lateinit var mView: SKVerifyCodeActivity
  override fun onStart() {
  }

  private var countDownTimer: CountDownTimer? = null

  /**
   * 生成脱敏手机号：前三后四中间星号，非 11 位时返回空串
   */
  private fun maskPhone(phone: String?): String {
    // "13812345678" becomes "138****5678"; null or any length other than 11 gives "".
    if (phone == null || phone.length != 11) return ""
    return phone.take(3) + "****" + phone.takeLast(4)
  }

  /**
   * 启动 60s 倒计时并在页面显示
   */
  private fun startCountdown() {
    // Cancelling first stops a resend from running two timers that both update the view.
    countDownTimer?.cancel()
    countDownTimer =
      object : CountDownTimer((60 * 1000).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
          // Integer division drops the remainder, so 59400 ms shows as "59".
          val seconds = (millisUntilFinished / 1000).toString()
          mView.showCountdown(seconds + "")
        }

        override fun onFinish() {
          mView.showResendButton()
        }
      }
    countDownTimer?.start()
  }


  override fun loadIntentData(intent: Intent) {
    val extras = intent.extras
    // If the intent has no extras, phoneNumber becomes null and the page shows "".
    phoneNumber = extras?.getString("intent_phone_number")
    mView.showPhoneNumber(maskPhone(phoneNumber))
  }


  override fun attachView(view: VerifyCodeContractView) {
    this.mView = view as SKVerifyCodeActivity
    this.mView.initViews()
  }

  /**
   * 提交验证码：成功登录并返回结果；失败提示并清空输入
   */
  override fun login(code: String) {
    mView.showLoading()
    // On success the result is RESULT_OK, which makes LoginPresenter's launcher finish the login
    // page as well.
    LoginService.instance.login(
      phoneNumber,
      code,
      callback = { data ->
        mView.hideLoading()
        // 保存用户登录数据
        SKUserAuthManager.getInstance().saveLoginData(data, phoneNumber)
        mView.setResult(Activity.RESULT_OK)
        mView.finish()
      },
      error = { message ->
        mView.hideLoading()
        mView.showCodeError(message)
        mView.setResult(Activity.RESULT_CANCELED)
      })
  }

  /**
   * 重发验证码并重置倒计时
   */
  override fun resendCode() {
    // The countdown restarts only if the SMS send succeeds; on failure the resend button stays
    // visible.
    LoginService.instance.sendSms(phoneNumber,
      {
        startCountdown()
      }) { message ->
      mView.showError(message)
    }
  }


  override fun onCreate() {
    // 启动倒计时
    startCountdown()
  }

  override fun onResume() {
  }

  override fun onPause() {
  }

  override fun onStop() {
  }

  override fun onDestroy() {
    // 停止倒计时
    if (countDownTimer != null) {
      // Stops ticks from calling into a destroyed activity.
      countDownTimer?.cancel()
    }
  }

  override fun onLowMemory() {
  }
}
