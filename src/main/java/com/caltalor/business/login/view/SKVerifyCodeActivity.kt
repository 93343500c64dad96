/*
 * Drives the verify-code screen: it binds the layout, sends finished input and resend taps to the
 * presenter, and renders the masked phone, the countdown, the resend button and errors pushed back
 * from the presenter. getExtendValue does the setup in a fixed order. attachView makes the
 * presenter call initViews, so binding exists before onCreate starts the countdown and before
 * loadIntentData shows the phone, and both of those write to binding.
 */
package com.caltalor.business.login.view

import android.view.View
import android.view.ViewGroup
import com.fangrong.duoloan.login.R
import com.fangrong.duoloan.login.databinding.ActivityVerifyCodeBinding
import com.caltalor.business.login.contract.VerifyCodeContract
import com.caltalor.business.login.contract.VerifyCodeContract.VerifyCodeContractPresenter
import com.caltalor.business.login.view.presenter.VerifyCodePresenter

/**
 * 验证码页
 *
 * 职责：
 * - 展示手机号（脱敏）
 * - 输入验证码，支持自动提交
 * - 倒计时重发，支持手动点击重发
 * - 登录失败错误提示并清空输入框
 *
 * 交互要点：
 * - 输入完成回调提交
 * - 倒计时与重发按钮联动展示
 */
class SKVerifyCodeActivity : DBaseActivity(), VerifyCodeContract.VerifyCodeContractView {

  /**
   * Assigned in getExtendValue; the click and input lambdas read it only when they fire, after
   * that assignment.
   */
  lateinit var present: VerifyCodeContractPresenter

  private lateinit var binding: ActivityVerifyCodeBinding

  override fun getLayoutId(): Int {
    return R.layout.activity_verify_code
  }

  override fun initViews() {
    val rootView = findViewById<ViewGroup>(android.R.id.content)
    // Binds to the view already placed under android.R.id.content instead of inflating a new one,
    // so binding and the visible screen share the same views.
    binding = ActivityVerifyCodeBinding.bind(rootView.getChildAt(0))

    binding.close.setOnClickListener { finish() }
    // 进入页面后延迟激活输入框
    binding.etCode.postDelayed({ binding.etCode.active() }, 500)
    // A completed entry submits at once; if the code fails, showCodeError clears the field so the
    // next full entry fires this listener again.
    binding.etCode.setOnInputFinishedListener { code -> present.login(code) }
    binding.tvResend.setOnClickListener {
      present.resendCode()
    }


  }

  override fun getExtendValue() {
    super.getExtendValue()

    initNavigation()

    // --- MVP wiring ---
    present = VerifyCodePresenter()
    // Must come before onCreate and loadIntentData, because attachView triggers initViews, which
    // creates binding, and those calls update views through it.
    present.attachView(this)
    // 由 Activity 统一注册 Presenter 生命周期
    present.onCreate()
    // 解析页面参数
    val data = intent
    present.loadIntentData(data)
  }

  /**
   * 显示验证码错误并清空输入
   */
  override fun showCodeError(message: String?) {
    showError(message)
    // Clearing after the message lets the user type a fresh code without deleting the wrong one.
    binding.etCode.clearInputString()
  }

  /**
   * 显示倒计时文本
   */
  override fun showCountdown(time: String?) {
    // Countdown and resend button are mutually exclusive; showResendButton reverses these two
    // visibilities.
    binding.tvResend.setVisibility(View.GONE)
    binding.countContainer.setVisibility(View.VISIBLE)
    binding.tvCount.setText(getString(2131822137, time))
  }

  /**
   * 显示手机号文本
   */
  override fun showPhoneNumber(phone: String?) {
    binding.tvPhone.setText(getString(2131822141, phone))
  }

  /**
   * 恢复重发按钮显示
   */
  override fun showResendButton() {

    binding.tvResend.setVisibility(View.VISIBLE)
    binding.countContainer.setVisibility(View.GONE)
  }


  /**
   * 提示消息
   */
  override fun showToastMessage(message: String?) {
    showToast(message)
  }
}
