package com.cytavel.userbundle.business.login.voicecode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.coroutines.launch

/**
 * 语音验证码登录: opened by the login screens with the phone number when the SMS code does not
 * come. On opening it asks the server to call the number with the code (user.account.sendVoiceCode);
 * the code heard is entered and sent as a verification-code login, which ends through the login
 * presenter (stores the login, tells the account service, closes the page).
 */
class VoiceCodeActivity : BaseBackActivity(), LoginContract.LoginView {

    private var mobile: String? = null

    /** Who opened it: 3 the SMS login, 6 the quick login, 7 the WeChat phone binding. */
    private var type: Int = 0

    private val loginPresenter: LoginContract by lazy { LoginPresenter(this, this) }

    override fun getLayoutId(): Int = R.layout.user_activity_voice_code

    override fun getExtendValue() {
        super.getExtendValue()
        mobile = intent.getStringExtra(EXTRA_MOBILE)
        type = intent.getIntExtra(EXTRA_TYPE, 0)
        findViewById<TextView>(R.id.voice_code_mobile_tv).text = mobile
        findViewById<View>(R.id.voice_code_resend_tv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                sendVoiceCode()
            }
        })
        findViewById<View>(R.id.voice_code_login_btn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                val code = findViewById<EditText>(R.id.voice_code_input_et).text.toString().trim()
                if (code.isEmpty()) {
                    showMessage(getString(R.string.user_voice_code_input_hint))
                } else {
                    loginByCode(code)
                }
            }
        })
        // 获取语音验证码
        sendVoiceCode()
    }

    private fun sendVoiceCode() {
        showLoading()
        lifecycleScope.launch {
            val response = ServiceLocator.getService(LoginApi::class.java)
                .callVoiceVerificationCode(VoiceVerificationCodeAction(mobile))
                .awaitHiResponse()
            hideLoading()
            if (response.isSuccess) {
                showMessage(getString(R.string.user_send_verification_code_success))
            } else if (response.isApiFailed) {
                // Only the SMS login reports a failed voice-code request.
                if (type == TYPE_BIND_PHONE) {
                    UserLoginUtils.reportLoginFailure(this@VoiceCodeActivity, response.code, response.msg, 0, "语音验证码环节失败")
                }
                if (!TextUtils.isEmpty(response.msg)) {
                    showMessage(response.msg)
                }
            }
        }
    }

    private fun loginByCode(verCode: String) {
        showLoading(getString(R.string.common_login_logging_in))
        lifecycleScope.launch {
            val action = UserConfigProvider.instance.getUserModuleInitConfig()?.verificationCodeLoginAction
            val loginAction = LoginAction(mobile, verCode, AppInfoUtil.getChannel(this@VoiceCodeActivity))
            // A blank configured action falls back to the default verification-code login.
            loginAction.action = if (TextUtils.isEmpty(action?.trim())) "user.account.login" else action
            val response: HiResponse<LoginInfo> = ServiceLocator.getService(LoginApi::class.java)
                .login(loginAction)
                .awaitHiResponse()
            hideLoading()
            if (response.isSuccess) {
                onLoginInfo(response.data)
            } else if (response.isApiFailed) {
                when (response.code) {
                    -10001 -> showMessage(getString(R.string.common_my_bi_kou_account_max_prompt))
                    99 -> {
                    }
                    else -> {
                        if (!TextUtils.isEmpty(response.msg)) {
                            showError(response.msg)
                        }
                        UserLoginUtils.reportLoginFailure(this@VoiceCodeActivity, response.code, response.msg, 0, "短信验证码环节失败")
                    }
                }
            }
            UserLoginUbt.userResultExpose(this@VoiceCodeActivity, UserLoginUbt.getLoginGuid(), "短信验证码登录", response.isSuccess.toString(), response.code.toString(), response.msg, loginDuration = UserLoginUbt.getLoginDuration())
        }
    }

    private fun onLoginInfo(data: LoginInfo?) {
        data ?: return
        // The login carries the number entered here, whatever the server sent.
        data.mobile = mobile
        if (data.isUserFirstLogin) {
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserLoginUtils.reportUserEvent(this, CollectionUtils2.format(data.guid), "__register")
        }
        loginPresenter.onLoginSuccess(LoginContract.LOGIN_TYPE_SMS, data)
    }

    companion object {
        const val EXTRA_MOBILE = "extra_mobile"
        const val EXTRA_TYPE = "extra_type"

        const val TYPE_BIND_PHONE = 3

        @JvmStatic
        fun start(context: Context?, mobile: String?, type: Int) {
            context ?: return
            val intent = Intent(context, VoiceCodeActivity::class.java)
                .putExtra(EXTRA_MOBILE, mobile)
                .putExtra(EXTRA_TYPE, type)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
