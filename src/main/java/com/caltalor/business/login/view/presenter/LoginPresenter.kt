/*
 * Runs the phone-login screen: it validates the typed number to enable the button, holds the
 * agreement list and checkbox state, and gates sending an SMS behind the privacy service check and
 * the agreement. attachView must run first, since it stores the activity and builds its views, and
 * every other method calls into mView. onCreate registers the result launcher that opens the
 * verify-code page. When that page returns RESULT_OK, the login page finishes too.
 */
package com.caltalor.business.login.view.presenter

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.cytavel.router.Router
import com.caltalor.business.login.components.SKAlertDialog
import com.caltalor.business.login.contract.LoginContract.LoginContractPresenter
import com.caltalor.business.login.contract.LoginContract.LoginContractView
import com.caltalor.business.login.entity.AgreementBean
import com.caltalor.business.login.net.LoginService
import com.caltalor.business.login.privacy.LoginService as PrivacyService
import com.caltalor.business.login.view.SKLoginActivity
import com.caltalor.business.login.view.SKVerifyCodeActivity

/**
 * 登录页 Presenter
 *
 * 职责：
 * - 加载并维护协议列表，更新登录按钮可用状态
 * - 隐私协议弹窗的展示与确认逻辑
 * - 请求验证码并跳转验证码页，处理结果回传
 */
class LoginPresenter : LoginContractPresenter {
  /**
   * loadAgreements appends to this list rather than replacing it, so each call adds one more
   * entry.
   */
  val agreements = ArrayList<AgreementBean>()
  /**
   * Changed only by onAgreementChanged; requestVerifyCode refuses to send while it is false.
   */
  var agreed: Boolean = false


  /**
   * attachView casts the view to SKLoginActivity, so any other view implementation throws
   * ClassCastException there.
   */
  lateinit var mView: SKLoginActivity

  /**
   * 校验手机号：以 1 开头、第二位为 3-9 的 11 位数字
   */
  private fun isValidPhone(phone: String?): Boolean {
    // "13812345678" passes, "12812345678" fails on the second digit, and a 10-digit number fails
    // on length. Null becomes "", which fails.
    val regex = "^1[3-9]\\d{9}$".toRegex()
    return regex.matches(phone ?: "")
  }

  /**
   * 加载协议文本与链接并下发至页面
   */
  private fun loadAgreements() {
    val bean = AgreementBean().apply {

      agreementName = "用户协议及隐私政策"
      agreementUrl =
        "https://m.legal-pages.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?hiddenNavigationBar=1&useType=1"
    }
    agreements.add(bean)
    mView.showAgreements(agreements)
  }

  /**
   * 弹出隐私协议确认弹窗，支持取消与继续，继续后触发验证码流程
   */
  private fun showAgreementDialog() {
    val link =
      "https://m.legal-pages.example/AppRechargeH5/fat/latest/pr_index_legal-contract.html#/legal-contract?hiddenNavigationBar=1&useType=1"
    val highlight = mView.getString(2131822158)
    val content = mView.getString(2131822155)
    val spanned = SpannableString(content + " " + highlight)
    // The span is applied only when the highlight text is found in the combined string.
    val index = spanned.indexOf(highlight)
    if (index >= 0) {
      spanned.setSpan(URLSpan(link), index, index + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    SKAlertDialog.create(mView)
      .setTitle(mView.getString(2131822159))
      .setContent(spanned.toString())
      .setHighlight(highlight, link)
      .setCancelAction(mView.getString(2131822156), object : SKAlertDialog.CancelListener {
        override fun onCancel() {
        }
      })
      .setConfirmAction(mView.getString(2131822157),  object : SKAlertDialog.DismissListener {
        // Sends again with the phone stored by the last requestVerifyCode call. Whether the SMS
        // goes out this time depends on agreed being true when the check runs.
        override fun onConfirm() {
          mView.checkAgreement()
          requestVerifyCode(phone) { }
        }
      })
      .show(mView.supportFragmentManager, "privacy")
  }


  private var resultLauncher: ActivityResultLauncher<Intent>? = null
  private var phone: String? = null
  /**
   * Expects attachView to have set mView. If the privacy service lookup returns null, checkPrivacy
   * is skipped and no fragment is shown.
   */
  override fun onCreate() {
    loadAgreements()
    privacyManager = Router.getService(PrivacyService::class.java)
    if (privacyManager?.checkPrivacy(mView) != true) {
      privacyManager?.showFragment(mView, mView.supportFragmentManager)
    }
    resultLauncher =
      mView.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
      ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
          // 验证码页登录成功后关闭当前页
          mView.finish()

        }
      }
  }

  override fun onResume() {
  }

  override fun onPause() {
  }

  override fun onStop() {
  }

  override fun onDestroy() {
  }

  override fun onLowMemory() {
  }

  override fun onStart() {
  }
  private var privacyManager: PrivacyService? = null
  /**
   * Runs before onCreate, because onCreate and every later call use mView.
   */
  override fun attachView(view: LoginContractView) {
    this.mView = view as SKLoginActivity
    this.mView.initViews()
  }

  /**
   * 根据手机号校验结果更新登录按钮可用状态
   */
  override fun onPhoneInput(value: String) {
    mView.setLoginEnabled(isValidPhone(value))
  }

  /**
   * 发起验证码请求；未通过隐私校验则弹出隐私弹窗，未勾选协议则弹出协议弹窗，否则发送短信并跳转验证码页
   */
  override fun requestVerifyCode(phone: String?, callback: () -> Unit) {
    // Stored before any check so the agreement dialog's confirm action can retry with the same
    // number.
    this.phone = phone
    // A null privacyManager makes the expression null, which is not true, so every request stops
    // here without showing anything.
    if (privacyManager?.checkPrivacy(mView) != true) {
      privacyManager?.showFragment(mView, mView.supportFragmentManager)
      // The callback runs exactly once on each path: both early returns and both SMS outcomes.
      callback.invoke()
      return
    }
    if (!agreed) {
      callback.invoke()
      showAgreementDialog()
      return
    }
    LoginService.instance.sendSms(phone,
      {
        val intent = Intent(mView, SKVerifyCodeActivity::class.java)
        intent.putExtra("intent_phone_number", phone)
        // resultLauncher is null until onCreate has run; in that case the navigation is skipped,
        // but the callback still fires.
        resultLauncher?.launch(intent)
        callback.invoke()
      }
    ) { message ->
      callback.invoke()

      mView.showError(message)
    }
  }

  /**
   * 记录协议勾选状态
   */
  override fun onAgreementChanged(checked: Boolean) {
    this.agreed = checked
  }

}
