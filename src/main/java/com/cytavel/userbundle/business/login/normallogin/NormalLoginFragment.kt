/*
 * Drives a phone-number login screen. The fragment binds its views and forwards clicks, text
 * edits, focus and split-edit keys to a NormalLoginView presenter. It also implements
 * NormalLoginUi, through which the presenter pushes back phone text, the protocol check icon,
 * captcha images and verdicts, the login problem list and finish. Setup runs from onViewCreated
 * through bindViews: the module init config is applied before the protocol text is built, so
 * config colours and hint text are in place, and then the phone is prefilled from the current
 * account. Exposure and page-view tracking fire in onFragmentShow, which also hands the fragment
 * arguments to the presenter. Soft-keyboard changes reported by InputMethodLayout scroll the page
 * so the protocol line stays visible, and hide the alternate login row while typing.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cytavel.ads.utils.DpUtils
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginView
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.utils.ClickThrottle
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.AbTestHelper
import com.cytavel.userbundle.utils.EventTracker2
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.utils.ubtExposed
import com.cytavel.userbundle.widget.SplitNumberEditText

/**
 * The fragment is its own listener for text, clicks, focus, split-edit keys and keyboard state, so
 * each handler looks views up again from the root view instead of holding references to them.
 */
class NormalLoginFragment : BaseFragment(), TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener, NormalLoginView.NormalLoginUi,
    InputMethodLayout.KeyboardsChangeListener,
    SplitNumberEditText.OnSplitEditKeyListener {
    /**
     * Pixels scrolled up when the keyboard last showed, or 0 when the protocol line already fit
     * above it; see the worked numbers in onKeyBoardStateChange.
     */
    private var scrollOffset = 0
    /**
     * Set only after prefillPhoneFromAccount writes an account number into the input; tracking
     * calls then report the input text as the prefilled phone, and an empty string otherwise.
     */
    private var hasPrefilledPhone = false
    /**
     * Built lazily with requireContext, so it must not be touched before attach; the first access
     * is in onAttach after super.onAttach, when a context exists.
     */
    private val presenter: NormalLoginView by lazy { NormalLoginPresenter(requireContext(), this) }
    /**
     * Filled by applyInitConfig. While it is null, every config-driven branch is skipped and the
     * layout defaults stay.
     */
    private var initConfig: UserModuleInitConfig? = null
    /**
     * One dialog instance is reused for every captcha round; isAdded decides whether it has to be
     * shown or dismissed.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy { SwipeCaptchaDialogFragment() }
    /**
     * Kept so the next showCaptchaImages can remove this observer before adding a new one;
     * otherwise observers would pile up and rebind stale bitmaps on each start.
     */
    private var captchaObserver: LifecycleEventObserver? = null
    /**
     * Created on first use with the host activity; bindViews registers the keyboard listener and
     * onDestroyView tears it down.
     */
    private val inputMethodLayout by lazy { InputMethodLayout(activity) }
    /**
     * Consulted first in onClick, ahead of ClickThrottle; either one can drop a click.
     */
    private val doubleTapGuard = DoubleTapGuard()

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_normal_login
    }

    /**
     * Only hands the presenter to the base fragment; all view wiring waits for onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attachContext(context)
    }

    fun doNothing() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the root view exists for the view!! lookups inside bindViews.
        bindViews()
    }

    /**
     * Dims the host window by lowering its alpha with FLAG_DIM_BEHIND added; the problem popup
     * sets 0.6 while open and 1 on dismiss.
     */
    private fun setWindowAlpha(alpha: Float) {
        val attributes = mActivity.window.attributes
        attributes.alpha = alpha
        mActivity.window.attributes = attributes
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * A null leaves the back icon as the layout defines it.
     */
    private fun setBackIconVisible(visible: Boolean?) {
        if (visible == null) {
            return
        }
        view?.findViewById<ImageView?>(R.id.iv_back)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Order matters here. Listeners are attached before prefillPhoneFromAccount sets text, so the
     * prefill passes through onTextChanged. applyInitConfig runs before setupProtocolText, which
     * reads initConfig.
     */
    private fun bindViews() {
        view!!.findViewById<ImageView>(R.id.iv_splash_background).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv_agree_black).visibility = View.VISIBLE
        view?.findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_get_verify_code).setOnClickListener(this)
        view?.findViewById<ImageView?>(R.id.iv_normal_login_close_btn)?.setOnClickListener(this)
        view!!.findViewById<SplitNumberEditText>(R.id.et_input).addTextChangedListener(this)
        view!!.findViewById<SplitNumberEditText>(R.id.et_input).setOnSplitEditKeyListener(this)
        view!!.findViewById<SplitNumberEditText>(R.id.et_input).onFocusChangeListener = this
        view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.setTextSize(16.0f)
        view!!.findViewById<ImageView>(R.id.phoneEdtClearIv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_agree_black).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.login_we_chat_iv)
            .setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_register)
            .setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_login_feedback)
            .setOnClickListener(this)
        // Default button title; applyInitConfig runs next and replaces it when the config carries
        // captchaLoginButtonTitle.
        view!!.findViewById<TextView>(R.id.tv_get_verify_code).text =
            resources.getText(R.string.user_login_button)
        applyInitConfig()
        setupProtocolText()
        inputMethodLayout.setKeyboardStateListener(this)
        prefillPhoneFromAccount()
    }

    private fun prefillPhoneFromAccount() {
        // Any missing piece leaves the input empty: no context, a NOT_RECOMMEND grey result, no
        // current account, or no mobile or login type.
        val context = context ?: return
        if (UserLoginGreyUtils.getLoginRecommend(context) ==
            UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND
        ) {
            return
        }
        val em = AccountStore.getCurrentAccount(context) ?: return
        val mobile = em.loginInfo?.mobile ?: return
        val loginType = em.loginInfo?.loginType ?: return
        if (TextUtils.isEmpty(mobile))
            return
        if (loginType != 1) {//只有手机登陆才会更新
            return
        }
        // The watcher added in bindViews fires here, so the clear icon, text size and login button
        // state all update for the prefilled number.
        view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.setText(Editable.Factory.getInstance().newEditable(mobile))
        hasPrefilledPhone = true
    }

    private fun applyInitConfig() {
        initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        // The WeChat icon is shown only when AbTestHelper reports a hit for these experiment IDs.
        val show = AbTestHelper.isHitExperiment(context, "202310161437187512", "202310161437187609", "202310161437187623")
        view!!.findViewById<ImageView>(R.id.login_we_chat_iv).visibility =
            if (show) View.VISIBLE else View.GONE

        // Only an explicit false hides moreTypeLl; a null config or null flag keeps it.
        // onKeyBoardStateChange checks the same flag so a closing keyboard does not show the row
        // again.
        if (initConfig?.useAliPayLogin == false) {
            view?.findViewById<View?>(R.id.moreTypeLl)?.visibility = View.GONE
        }
        initConfig?.protocolUncheckedCircleImage?.let {
            view?.findViewById<ImageView?>(R.id.iv_agree)?.setImageDrawable(it)
        }
        initConfig?.topCloseImage?.let {
            view?.findViewById<ImageView?>(R.id.iv_normal_login_close_btn)?.setImageDrawable(it)
        }
        initConfig?.loginButtonBgColor?.let {
            view?.findViewById<TextView?>(R.id.tv_get_verify_code)?.background = it
        }
        // The textCursorDrawable setter exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            initConfig?.inputCursorColor?.let {
                view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.textCursorDrawable = it
            }
        }
        initConfig?.captchaLoginButtonTitle?.let {
            view?.findViewById<TextView?>(R.id.tv_get_verify_code)?.text = it
        }
        // A null flag keeps the feedback link's layout visibility.
        initConfig?.useLoginProblemView?.let {
            view!!.findViewById<TextView>(R.id.tv_login_feedback).visibility =
                if (it) View.VISIBLE else View.GONE
        }
    }

    private fun setupProtocolText() {
        var linkColor = R.color.user_association_dict_text
        // Defaults to a colour resource id; the configured value is used only when a config exists
        // and its protocolLinkColor is non-zero.
        if (initConfig != null && initConfig?.protocolLinkColor != 0) {
            linkColor = initConfig?.protocolLinkColor!!
        }
        // A null or empty loginLegalHint falls back to the bundled agreement string.
        val protocolContent = if (TextUtils.isEmpty(initConfig?.loginLegalHint)) {
            resources.getText(R.string.user_agreement_content)
        } else {
            initConfig?.loginLegalHint
        }
        // Built in order: the tip text in a fixed colour, then the agreement content, then the
        // click span that routes taps to ProtocolClickableSpan.
        val protocolText = SpannableBuilder.getBuilder(resources.getText(R.string.user_agreement_tip)).setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.tv_protocol).context, R.color.user_ff4760fe)).append(protocolContent!!).setClickSpan(ProtocolClickableSpan(
            normalLoginFragment = this,
            linkColor = linkColor,
            context = context
        )).create()
        view?.findViewById<TextView?>(R.id.tv_protocol)?.apply {
            // Click spans get taps only when the TextView has a movement method; the transparent
            // highlight stops the pressed link from showing a tinted background.
            movementMethod = MovementMethods.getInstance()
            text = protocolText
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun onClick(v: View?) {
        if (!doubleTapGuard.isNotDoubleTap()) {
            return
        }
        if (ClickThrottle.isRapidClick()) {
            return
        }
        // Each branch compares the clicked view with a fresh lookup of its id.
        when (v) {
            this.view?.findViewById<ImageView>(R.id.iv_back) -> {
                presenter.onBackClick()
            }
            this.view?.findViewById<ImageView>(R.id.iv_normal_login_close_btn) -> {
                presenter.resetLogin()
            }
            this.view?.findViewById<TextView?>(R.id.tv_get_verify_code) -> {
                // The phone sent both to tracking and to sendSmsCode is the trimmed splitText, or
                // an empty string when the input is missing; the SMS click is then logged on two
                // trackers.
                UserLoginUbt.onLoginClickEvent(
                    context,
                    "usr",
                    "user_loginchange",
                    "usr_get_phone_code",
                    this.view?.findViewById<SplitNumberEditText>(R.id.et_input)?.splitText?.trim()?.toString() ?: ""
                )
                presenter.sendSmsCode(this.view?.findViewById<SplitNumberEditText>(R.id.et_input)
                    ?.splitText?.trim()?.toString() ?: "")
                UbtTracker.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_click_sms"))
                EventTracker2.trackClick("usr", "user_login", CLICK_SMS_EVENT, null)
            }
            this.view?.findViewById<ImageView>(R.id.phoneEdtClearIv) -> {
                presenter.clearInputs()
                // The phone is read after presenter.clearInputs, so it reflects whatever text the
                // presenter left in the input, and only when the number had been prefilled.
                UserLoginUbt.onLoginClickEvent(
                        context,
                        "usr",
                        LOGIN_PAGE,
                        "usr_clear_phone_number",
                        phoneNum = if (hasPrefilledPhone && !(TextUtils.isEmpty(this.view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.text))) this.view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.text.toString() else ""
                )
            }
            this.view?.findViewById<ImageView>(R.id.iv_agree_black) -> {
                // The iv_agree_black icon, made visible in bindViews, starts loginWithAlipay and
                // logs usr_click_alipay.
                presenter.loginWithAlipay()
                UserLoginUbt.onLoginClickEvent(
                    context,
                    "usr",
                    LOGIN_PAGE,
                    "usr_click_alipay"
                )
            }
            this.view?.findViewById<ImageView>(R.id.login_we_chat_iv) -> {
                presenter.loginWithWeChat()
            }
            this.view?.findViewById<RelativeLayout?>(R.id.rl_register) -> {
                // The rl_register row toggles the protocol check in the presenter and logs
                // PROTOCOL_EVENT.
                presenter.toggleProtocolCheck()
                EventTracker2.trackClick("usr", "user_login", PROTOCOL_EVENT, null)
            }
            this.view?.findViewById<TextView?>(R.id.tv_login_feedback) -> {
                presenter.loadProblems()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Resets the size to 16 before every change; onTextChanged then picks 20 for non-empty
        // input.
        view?.findViewById<SplitNumberEditText?>(R.id.et_input)
            ?.setTextSize(16f)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Worked case: an 11-character splitText enables the login button, while 10 or 12
        // characters disable it. Any non-empty text shows the clear icon and sets size 20;
        // INVISIBLE keeps the icon's space when the input is empty.
        val phone = view?.findViewById<SplitNumberEditText?>(R.id.et_input)
            ?.splitText ?: ""
        view?.findViewById<TextView?>(R.id.tv_get_verify_code)?.isEnabled =
            (phone.length == 11)
        view?.findViewById<ImageView?>(R.id.phoneEdtClearIv)?.visibility =
            if (phone.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        view?.findViewById<SplitNumberEditText?>(R.id.et_input)
            ?.setTextSize(if (phone.isNotEmpty()) 20f else 16f)
        // Passes count, the number of characters just inserted, not the total length.
        presenter.onInputChanged(count)

        // Clear-icon exposure is logged only when the button is enabled and ubtExposed on the icon
        // is true.
        if (view?.findViewById<TextView?>(R.id.tv_get_verify_code)?.isEnabled == true) {
            if (view!!.findViewById<View>(R.id.phoneEdtClearIv).ubtExposed) {
                UserLoginUbt.userModuleExpose(
                    context,
                    pageId = LOGIN_PAGE,
                    moduleId = "usr_clear_phone_number",
                    contentId = "usr_clear_phone_number",
                )
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun dismissSwipeCaptcha() {
        // The isAdded check makes this a no-op when the dialog is not showing.
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    override fun showCaptchaImages(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaLevel: Int) {
        // Nothing happens once the fragment is detached from its activity.
        val hostActivity = activity ?: return
        captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        // Images are bound on ON_START, when the dialog's view exists. An observer added to an
        // already started dialog gets ON_START at once from androidx lifecycle, so a refresh while
        // it is showing rebinds straight away.
        captchaObserver = LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_START) {
                swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView?>(R.id.swipeCaptchaView)
                    ?.apply {
                        setBitmap(swipeBitmap, bgBitmap)
                        createCaptcha(captchaLevel)
                        // Only the left offset reaches sendCodeWithCaptcha.
                        setOnCaptchaCallback { left, right ->
                            presenter.sendCodeWithCaptcha(left)
                        }
                        setOnRefreshClickListener { presenter.refreshSwipeCaptcha() }
                    }

            }
        }
        // The observer is added before show, so the first start of the dialog already binds the
        // images.
        swipeCaptchaFragment.lifecycle.addObserver(captchaObserver!!)
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(hostActivity.supportFragmentManager)
        }
    }

    override fun showProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView?>(R.id.iv_agree)?.setImageDrawable(drawable)
    }

    override fun showPhoneNumber(text: String) {
        // Setting text runs onTextChanged, so button and clear icon state follow; an empty string
        // also restores the input hint.
        view!!.findViewById<SplitNumberEditText>(R.id.et_input)
            .setText(text)
        if (text == "") {
            view!!.findViewById<SplitNumberEditText>(R.id.et_input)
                .hint = resources.getString(R.string.user_normal_login_input_tip)
        }
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.user_login_problem_list_pop, null)
        // The adapter stays null when there is no context.
        val adapter = context?.let { ProblemAdapter(it, loginProblems.toMutableList()) }
        contentView.findViewById<ListView>(R.id.lv_problems).adapter = adapter
        val popWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1f) }
            .create()
        contentView.findViewById<ImageView>(R.id.iv_feedback_dialog_close).setOnClickListener { popWindow.dismiss() }
        // Anchored to the bottom of the activity's decor view; the dimming is applied right after
        // it is shown.
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)

    }

    override fun finish() {
        mActivity?.finish()
    }

    /**
     * Does nothing unless the captcha dialog is showing. A non-blank error is displayed, and
     * success additionally calls refreshSwipeCaptcha.
     */
    override fun showResult(result: Boolean, errorMsg: String) {
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
            if (!errorMsg.isBlank()) {
                showErrorView(errorMsg)
            }
            if (result) {
                presenter.refreshSwipeCaptcha()
            }
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Each exposure is logged only when ubtExposed is true for that view.
        if (view!!.findViewById<View>(R.id.login_we_chat_iv).ubtExposed) {
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "component_default_page",
                moduleId = "usr_wechat_login",
                contentId = "usr_wechat_login"
            )
        }
        if (view!!.findViewById<View>(R.id.moreTypeLl).ubtExposed) {
            UserLoginUbt.userModuleExpose(
                context,
                pageId = LOGIN_PAGE,
                moduleId = "usr_click_alipay",
                contentId = "usr_click_alipay"
            )
        }
        // Uses the same rule as the clear-icon click: the input text if it was prefilled and
        // non-empty, otherwise an empty string.
        val phoneNumber = if (hasPrefilledPhone && !(TextUtils.isEmpty(view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.text))) view?.findViewById<SplitNumberEditText?>(R.id.et_input)?.text.toString() else ""

        if (view!!.findViewById<View>(R.id.phoneEdtClearIv).ubtExposed) {
            UserLoginUbt.userModuleExpose(
                context,
                pageId = LOGIN_PAGE,
                moduleId = "usr_clear_phone_number",
                contentId = "usr_clear_phone_number",
                phoneNumFill = phoneNumber
            )
        }
        UserLoginUbt.onUserPageViewEvent(context, page = LOGIN_PAGE, phoneNumFill = phoneNumber)
        arguments?.apply {
            // Bundle.getBoolean returns false for a missing key, so without an isBackIconVisible
            // argument the back icon is hidden; the whole bundle then goes to
            // presenter.restoreState.
            setBackIconVisible(getBoolean("isBackIconVisible"))
            presenter.restoreState(this)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        EventTracker2.trackPageExit("usr", "user_login")
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.onInputFocusChanged(hasFocus)
    }


    override fun onSplitEditKey(view: View?, keyCode: Int, keyEvent: KeyEvent?) {
        // Only the KeyEvent is forwarded; the view and key code are not passed on.
        presenter.handleKeyEvent(keyEvent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super, so the presenter is told once the view is torn down, and the
        // keyboard layout is destroyed after that.
        presenter.onViewDestroyed()
        inputMethodLayout.onDestroy()
    }

    override fun onKeyBoardStateChange(
            state: Int,
            keyboardH: Int,
            screenH: Int
    ) {
        // Does nothing unless the scroll view, the protocol text and the alternate login row all
        // exist.
        if (this.view?.findViewById<View?>(com.mpaas.aar.demo.api.R.id.scrollView) == null) {
            return
        }
        if (this.view?.findViewById<TextView?>(R.id.tv_protocol) == null) {
            return
        }
        if (this.view?.findViewById<View?>(R.id.moreTypeLl) == null) {
            return
        }
        val location = IntArray(2)
        this.view!!.findViewById<TextView>(R.id.tv_protocol).getLocationInWindow(location)
        when (state) {
            InputMethodLayout.KEYBOARD_STATE_SHOW -> {
                this.view!!.findViewById<View>(R.id.moreTypeLl).visibility = View.GONE
                // Worked case: the protocol top is at y=1500, its height is 40, 16dp is 48px at 3x
                // density, and screenH is 1400. The sum is 1588, so the page scrolls up 188px; a
                // sum at or below screenH gives 0 and no scroll.
                val scroll = location[1] + this.view!!.findViewById<TextView>(R.id.tv_protocol).height + DpUtils.dip2px(16f) - screenH
                scrollOffset = if (scroll <= 0) 0 else scroll
                if (scrollOffset > 0) {
                    this.view!!.findViewById<ScrollView>(com.mpaas.aar.demo.api.R.id.scrollView).scrollBy(0, scrollOffset)
                }
            }
            InputMethodLayout.KEYBOARD_STATE_HIDE -> {
                // Always returns to the top, whatever scrollOffset was.
                this.view!!.findViewById<ScrollView>(com.mpaas.aar.demo.api.R.id.scrollView).scrollTo(0, 0)
                // An explicit false keeps the row hidden, matching applyInitConfig.
                if (initConfig?.useAliPayLogin == false) {
                    return
                }
                this.view!!.findViewById<View>(R.id.moreTypeLl).visibility = View.VISIBLE
            }
            else -> {
                // Any other state shows the row just as hiding does, but keeps the scroll
                // position.
                if (initConfig?.useAliPayLogin == false) {
                    return
                }
                this.view!!.findViewById<View>(R.id.moreTypeLl).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The agreement link of the protocol text: opens the configured login protocol link, or the
     * bundled agreement page when none is configured.
     */
    class ProtocolClickableSpan(
        private val normalLoginFragment: NormalLoginFragment,
        linkColor: Int,
        context: Context?
    ) : CommonClickSpan(context, linkColor) {

        override fun onClick(widget: View) {
            // initConfig is read at click time; when no loginProtocolLink is configured an empty
            // string is passed to openUrl as it is.
            normalLoginFragment.presenter.openUrl(normalLoginFragment.initConfig?.loginProtocolLink ?: "")
        }
    }

    companion object {
        /**
         * Page id shared by most of the tracking calls on this screen.
         */
        const val LOGIN_PAGE = "user_login"
        const val CLICK_SMS_EVENT = "user_click_sms"
        const val PROTOCOL_EVENT = "user_protocol"
    }

}
