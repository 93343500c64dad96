/*
 * Runs the screen that binds a phone number to a third-party login, showing either a one-click
 * layout or a manual phone-entry layout, never both. getExtendValue reads the intent extras, lets
 * WeChatBindPhonePresenter restore its state and pick the layout, then sends a page-view event and
 * builds the protocol text. The presenter drives the screen back through the LoginViewCallback
 * methods, and all button taps pass through one throttled onClick. One SwipeCaptchaDialogFragment
 * is reused for every captcha round. oneClickEnabled is shared by the layout switch and the
 * page-view and page-leave tracking.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatBindPhonePresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginContract
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.widget.SplitNumberEditText

class ThirdBindPhoneActivity : BaseActivity(), TextWatcher, View.OnClickListener, View.OnFocusChangeListener, InputMethodLayout.KeyboardsChangeListener,
    WeChatLoginContract.LoginViewCallback, SplitNumberEditText.OnSplitEditKeyListener {

    /**
     * Written only by onKeyBoardStateChange, where it is clamped to zero or more before being used
     * as a scroll distance.
     */
    private var scrollOffset: Int = 0
    /**
     * Stays null when the intent has no extras, and then trackPageView and trackPageLeave send
     * nothing. Values 7 and 8 are tracked as "wechat", 9 and 10 as "alipay", and any other value
     * as "".
     */
    private var fromType: Int? = null
    /**
     * Changed only by setOneClickEnabled, so it always matches which of the two layouts is
     * visible.
     */
    private var oneClickEnabled: Boolean = false

    /**
     * The presenter is built on first access and gets this activity for both constructor
     * arguments.
     */
    private val presenterLazy = lazy { WeChatBindPhonePresenter(this, this) }

    private val presenter by presenterLazy

    private var initConfig: UserModuleInitConfig? = null

    /**
     * One dialog instance is created on first use and then shown and dismissed for every captcha
     * round.
     */
    private val swipeCaptchaFragmentLazy = lazy { SwipeCaptchaDialogFragment() }

    private val swipeCaptchaFragment by swipeCaptchaFragmentLazy
    /**
     * Holds the observer from the latest showCaptchaImages call so that the next call can remove
     * it.
     */
    private var captchaObserver: LifecycleEventObserver? = null

    /**
     * onClick returns early whenever this guard reports a repeated tap.
     */
    private val clickThrottle = DoubleTapGuard()

    companion object Launcher {
        /**
         * 打开绑定手机号页面
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            // Extras are copied only when a bundle is given, and getExtendValue reads "from" from
            // them.
            val intent = Intent(context, ThirdBindPhoneActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Every tap target goes to onClick, which tells them apart by comparing the tapped view with
     * findViewById. The phone field also gets the text, key and focus listeners and starts at 16f.
     */
    private fun bindViews() {
        //返回
        findViewById<ImageView>(R.id.titleBackImageView)?.setOnClickListener(this)
        //切换号码
        findViewById<TextView>(R.id.oneClickTextView)?.setOnClickListener(this)
        // Tapping this layout makes the presenter toggle the captcha mode.
        findViewById<RelativeLayout>(R.id.loginGuideLayout)?.setOnClickListener(this)

        //一键绑定
        findViewById<TextView>(R.id.titleLoginTextView)?.setOnClickListener(this)
        //清除输入
        findViewById<ImageView>(R.id.clearImageView)?.setOnClickListener(this)
        findViewById<TextView>(R.id.bottomTextView)?.setOnClickListener(this)

        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.addTextChangedListener(this)
        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.setOnSplitEditKeyListener(this)
        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.onFocusChangeListener = this
        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.setTextSize(16f)
    }

    private fun setupProtocolText() {
        // An empty or null operator name hides the one-click layout. The protocol text below is
        // still built for an empty name and skipped only for null.
        val operaterName = MobTechAuthUtil.getQuickLoginPlatformOperatorType(this)
        if (TextUtils.isEmpty(operaterName)) {
            setOneClickEnabled(false)
        }

        if (operaterName != null) {
            // Text pieces, colours and two click spans are chained here. The first span opens the
            // carrier protocol for operaterName, and the second opens initConfig's
            // loginProtocolLink, read only when it is tapped.
            val protocolString = SpannableBuilder.from(resources.getText(R.string.user_login_protocol_no_sec))
                .color(ContextCompat.getColor(this@ThirdBindPhoneActivity, R.color.color_protocol_text))
                .text(presenter.getCarrierProtocolTitle(operaterName))
                .clickSpan(object : CommonClickSpan(this@ThirdBindPhoneActivity, R.color.c_08AAFF) {
                    override fun onClick(widget: View) {
                        presenter.openCarrierProtocol(operaterName)
                    }
                })
                .text(resources.getText(R.string.and))
                .clickSpan(object : CommonClickSpan(findViewById<TextView>(R.id.protocolTextView).context, R.color.c_08AAFF) {
                    override fun onClick(widget: View) {
                        presenter.openWebPage(initConfig?.loginProtocolLink)
                    }
                })
                .text(resources.getText(R.string.user_login_protocol_end))
                .color(ContextCompat.getColor(this@ThirdBindPhoneActivity, R.color.color_protocol_text))
                .build()
            findViewById<TextView>(R.id.protocolTextView)?.let {
                it.movementMethod = MovementMethods.getInstance()
                it.text = protocolString
                // A transparent highlight stops a tapped span from getting a coloured background.
                it.highlightColor = ContextCompat.getColor(this@ThirdBindPhoneActivity, android.R.color.transparent)
            }
        }
    }

    /**
     * With oneClickEnabled set, one page view and two module exposures are sent; otherwise only a
     * bind-phone page view is sent. For example, fromType 9 with oneClickEnabled false sends page
     * "usr_bind_phonenumber" with loginType "alipay".
     */
    private fun trackPageView() {
        fromType?.let {
            val thirdType = when (it) {
                7,
                8 -> {
                    "wechat"
                }
                9,
                10
                -> {
                    "alipay"
                }
                else -> {
                    ""
                }
            }

            if (oneClickEnabled) {
                //页面访问埋点
                UserLoginUbt.onUserPageViewEvent(
                    this@ThirdBindPhoneActivity,
                    page = "usr_third_one_click_binding",
                    loginType = thirdType
                )

                //切换号码 & 一键绑定按钮 模块曝光
                UserLoginUbt.userModuleExpose(
                        this@ThirdBindPhoneActivity,
                        loginType = thirdType,
                        pageId = "usr_third_one_click_binding",
                        moduleId = "usr_exchage_number",
                        contentId = "usr_exchage_number"
                )

                UserLoginUbt.userModuleExpose(
                        this@ThirdBindPhoneActivity,
                        loginType = thirdType,
                        pageId = "usr_third_one_click_binding",
                        moduleId = "usr_one_click_binding",
                        contentId = "usr_one_click_binding"
                )

            } else {
                //发送埋点——绑定手机号
                UserLoginUbt.onUserPageViewEvent(
                    page = "usr_bind_phonenumber",
                    loginType = thirdType
                )
            }
        }

    }

    /**
     * Unlike the page events, this runs even when fromType is null and sends "" as the type. Only
     * the switch-number tap calls it.
     */
    private fun trackLoginClick() {
        val thirdType = when (fromType) {
            7, 8 -> {
                "wechat"
            }
            9, 10 -> {
                "alipay"
            }
            else -> {
                ""
            }
        }

        UserLoginUbt.onLoginClickEvent(
                this@ThirdBindPhoneActivity,
                pageId = "usr_third_one_click_binding",
                buttonName = "usr_exchage_number", loginType = thirdType)
    }

    /**
     * The page name is chosen from oneClickEnabled when this runs in onDestroy. After a
     * switch-number tap the leave event names "usr_bind_phonenumber" even though the page view
     * named the one-click page.
     */
    private fun trackPageLeave() {
        fromType?.let {
            val thirdType = when (it) {
                7, 8 -> {
                    "wechat"
                }
                9, 10 -> {
                    "alipay"
                }
                else -> {
                    ""
                }
            }
            val flowType = if (oneClickEnabled) {
                "usr_third_one_click_binding"
            } else {
                "usr_bind_phonenumber"
            }
            UserLoginUbt.onUserPageViewOutEvent(this@ThirdBindPhoneActivity, page = flowType, loginType = thirdType)
        }
    }

    /**
     * bindViews runs before the presenter restores state, so any text set through showPhoneNumber
     * already passes through onTextChanged. The activity is also added to ActivityStack.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        bindViews()
        intent.extras?.let {
            // Bundle.getInt returns 0 when "from" is missing, and 0 is tracked with an empty type.
            this.fromType = it.getInt("from")
            presenter.restoreState(it)
        }

        // updateOneClickLayout runs before trackPageView, and setupProtocolText runs after it. The
        // page-view flow type uses oneClickEnabled as it stands then. A later
        // setOneClickEnabled(false) from setupProtocolText does not change it, but trackPageLeave sees
        // the final value.
        presenter.updateOneClickLayout()

        ActivityStack.getInstance().addActivity(this)

        trackPageView()

        setupProtocolText()
    }

    override fun showModeIcon(resId: Int) {
        // The presenter picks the resource, and it is shown on qrErrorImageView.
        findViewById<ImageView>(R.id.qrErrorImageView)?.setImageResource(resId)
    }

    override fun openIntent(intent: Intent, requestCode: Int?) {
        // An intent is started only when a request code is given; a null code starts nothing.
        if (intent != null && requestCode != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun showCaptchaImages(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaLevel: Int) {
        // Registered before the dialog is shown so the captcha view is filled on ON_START, once
        // the dialog and its view exist. Earlier, dialog is null and nothing is set. The previous
        // call's observer is removed, so only the latest images are bound.
        captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        captchaObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    swipeCaptchaFragment.dialog?.let { dialog ->
                        dialog.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.let {
                            it.setBitmap(swipeBitmap, bgBitmap)
                            it.createCaptcha(captchaLevel)
                            // Only the level from the captcha callback goes to
                            // sendCodeWithCaptcha; the type is not used.
                            it.setOnCaptchaCallback { level, type ->
                                presenter.sendCodeWithCaptcha(level)
                            }

                            // The refresh button asks the presenter for a new captcha.
                            it.setOnRefreshClickListener {
                                presenter.refreshSwipeCaptcha()
                            }
                        }
                    }
                }
            }
        }
        swipeCaptchaFragment.lifecycle.addObserver(captchaObserver!!)

        // When the dialog is already added, a repeat call only swaps the observer and does not
        // show the dialog again.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(supportFragmentManager)
        }
    }

    override fun showOneClickPhone(text: String) {
        text?.let {
            // The text is set only when it differs from what is already shown.
            if (findViewById<TextView>(R.id.qrCodeGuideTextView)?.text != it) {
                findViewById<TextView>(R.id.qrCodeGuideTextView)?.text = it
            }
        }
    }

    /**
     * Exactly one of the two layouts is visible after each call, and the flag read by tracking is
     * updated first.
     */
    override fun setOneClickEnabled(enabled: Boolean) {
        this.oneClickEnabled = enabled

        if (enabled) {
            findViewById<ScrollView>(R.id.oneClickLoginLayout)?.visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.loginLayout)?.visibility = View.GONE
        } else {
            findViewById<ScrollView>(R.id.oneClickLoginLayout)?.visibility = View.GONE
            findViewById<ScrollView>(R.id.loginLayout)?.visibility = View.VISIBLE
        }
    }

    override fun showCaptchaResult(state: Boolean, errorMsg: String) {
        // Nothing happens if the captcha dialog is not showing. A non-blank message is shown
        // before a success triggers refreshSwipeCaptcha.
        swipeCaptchaFragment.dialog?.let { dialog ->
            dialog.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.let {
                if (errorMsg.isNotBlank()) {
                    it.showErrorView(errorMsg)
                }

                if (state) {
                    presenter.refreshSwipeCaptcha()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * The screen's content comes from user_include_empty; the view ids used here are looked up in
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.user_include_empty
    }

    override fun showPhoneNumber(text: String) {
        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.setText(text)
    }

    override fun setSubmitEnabled(enable: Boolean) {
        findViewById<TextView>(R.id.titleLoginTextView)?.isEnabled = enable
    }

    /**
     * The size is reset to 16f before each change, and onTextChanged then sets 20f while the field
     * holds text.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.setTextSize(16f)
    }

    override fun dismissSwipeCaptcha() {
        // Dismissal happens only while the fragment is added, so repeated calls do nothing.
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    override fun isViewFinishing(): Boolean {
        // Lets the presenter check whether the activity is finishing before it touches the views.
        return isFinishing
    }

    fun onDetachHook() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request code 50007 reaches clearPhoneInput. Any other result or code
        // is ignored.
        if (resultCode != Activity.RESULT_OK) {
           return
        }
        if (50007 != requestCode) {
           return
        }
        // The input is not cleared once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            presenter.clearPhoneInput()
        }
    }

    override fun onClick(v: View?) {
        if (!clickThrottle.isNotDoubleTap()) {
           return
        }
        // The tapped view is compared with each branch's view in turn, and an unknown view falls
        // through to the empty else branch.
        when (v) {
            // The phone number comes from the "sp_user_login_quick_login" preferences under
            // "user_login_quick_login_phone" and is passed to the presenter as stored.
            findViewById<TextView>(R.id.titleLoginTextView) -> {
                // 一键绑定
                presenter.bindWithOneClick(
                    SharedPrefsHelper.getInstance(this@ThirdBindPhoneActivity, "sp_user_login_quick_login")
                        .getString("user_login_quick_login_phone")
                )
            }

            // This switches to the manual layout and records the click. The page view already sent
            // stays as it was, but the later leave event uses the new mode.
            findViewById<TextView>(R.id.oneClickTextView) -> {
                //切换登陆方式
                setOneClickEnabled(false)

                trackLoginClick()
            }

            findViewById<ImageView>(R.id.clearImageView) -> {
                presenter.clearPhoneInput()
            }

            findViewById<ImageView>(R.id.titleBackImageView) -> {
                onBackPressed()
            }

            findViewById<RelativeLayout>(R.id.loginGuideLayout) -> {
                presenter.toggleCaptchaMode()
            }

            findViewById<TextView>(R.id.bottomTextView) -> {
                // The field's split text is trimmed and sent, or "" when the field is not found.
                presenter.sendSmsCode(findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.splitText?.trim()?.toString() ?: "")
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The leave event is sent after super.onDestroy, using oneClickEnabled as it stands then.
        trackPageLeave()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.onInputFocusChanged(hasFocus)
    }

    /**
     * Nothing happens when loginLayout is not in the view tree. A shown keyboard scrolls by the
     * amount the bottom button plus 16dp reaches past displayHeight, and a hidden keyboard scrolls
     * loginLayout back to the top.
     */
    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        if (findViewById<ScrollView>(R.id.loginLayout) != null) {
            val locationInWindow = IntArray(2)
            when (state) {
                // 键盘弹起
                InputMethodLayout.KEYBOARD_STATE_SHOW -> {
                    findViewById<TextView>(R.id.bottomTextView)?.getLocationInWindow(locationInWindow)
                    // For example, a button at window y 1800 with displayHeight 1700 and 16dp
                    // equal to 48px gives 1800 + 48 - 1700 = 148px of scrolling. A button well
                    // above the keyboard gives a negative value, which becomes 0 and causes no
                    // scroll.
                    this.scrollOffset =
                        DpUtils.dip2px(16f) + locationInWindow[1] - displayHeight
                    if (scrollOffset <= 0) scrollOffset = 0
                    if (scrollOffset > 0) {
                        findViewById<ScrollView>(com.mpaas.aar.demo.api.R.id.scrollView)?.scrollBy(0, scrollOffset)
                    }
                }

                // 键盘收起
                InputMethodLayout.KEYBOARD_STATE_HIDE -> {
                    findViewById<ScrollView>(R.id.loginLayout)?.scrollTo(0, 0)
                }
            }
        }
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        // Only the key event reaches the presenter; the view and keyCode are not used.
        presenter.onKeyEvent(event)
    }

    /**
     * splitText is read as the field's actual value. The send-code button is enabled only when it
     * is exactly 11 characters long, so at 10 or 12 it stays disabled. The clear icon shows and
     * the size is 20f whenever it is non-empty. The number of inserted characters, count, is
     * passed on to the presenter.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //获取真实数据
        val splitText = findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.splitText ?: ""
        findViewById<TextView>(R.id.bottomTextView)?.isEnabled = splitText.length == 11
        //控制文本框右侧清除按钮是否显示
        findViewById<ImageView>(R.id.clearImageView)?.visibility = if (splitText.length > 0) View.VISIBLE else View.INVISIBLE
        findViewById<SplitNumberEditText>(R.id.phoneEditTextView)?.setTextSize(if (splitText.length > 0) 20f else 16f)
        presenter.onInputChanged(count)
    }
}
