/*
 * Runs a login screen whose buttons forward to an AllLoginPresenter2, created lazily with this
 * fragment as its view. onAttach makes the first access and hands over the context, initView
 * registers that same instance with the base fragment, and onDestroyView calls toggleLoginMode on
 * it. bindViews sets icon visibility, wires every clickable view to onClick and builds the
 * clickable protocol text. Showing and hiding the fragment report entry and exit events whose page
 * names follow oneCheckLogin, and showing also feeds the arguments to the presenter. The problem
 * list opens in a bottom popup that dims the activity window until it is dismissed.
 */
package com.cytavel.userbundle.business.login.allogin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.allogin.presenter.AllLoginPresenter
import com.cytavel.userbundle.business.login.allogin.presenter.AllLoginPresenter2
import com.cytavel.userbundle.business.login.utils.ClickThrottle
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.AbTestHelper
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.throttle.ViewUtils2

class AlLoginFragment : BaseFragment(), AllLoginPresenter.AllLoginPresenterView, View.OnClickListener {
    /**
     * Nullable flag; only the value true counts as one-check mode in reporting, so false and null
     * both take the other branch. The presenter reads it through isOneCheckLogin.
     */
    private var oneCheckLogin: Boolean? = true
    /**
     * Instance guard checked together with the static ClickThrottle in onClick; a click is handled
     * only when both let it through.
     */
    private val clickThrottle =DoubleTapGuard()
    private var moduleConfig: UserModuleInitConfig? = null
    private fun setBackIconVisible(isVisible: Boolean?) {
        // A null argument leaves the back icon's visibility unchanged.
        if (isVisible != null) {
            view?.findViewById<ImageView>(R.id.backIcon)?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * requireContext throws before attachment, so the first access must come after super.onAttach,
     * as it does in onAttach.
     */
    private val presenterLazy by lazy {
        AllLoginPresenter2(requireContext(), this)
    }

    private fun getPresenter() = presenterLazy

    override fun getContentViewId(): Int {
        return R.layout.fragment_allalogin
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The same lazy instance registered here is the one onAttach already gave the context.
        setPresenter(getPresenter() as BasePresenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getPresenter().attachContext(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * The first three lookups use no null-safe call, so the layout must contain alipayIcon,
     * onkeyIcon and weChatIcon or this throws.
     */
    private fun bindViews() = with(requireView()) {
        findViewById<ImageView>(R.id.alipayIcon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.onkeyIcon).visibility = View.GONE
        // The WeChat icon is shown only when isHitExperiment returns true for these experiment
        // identifiers.
        val showWeChatButton: Boolean = AbTestHelper.isHitExperiment(this@AlLoginFragment.context, "202310161437187512", "202310161437187609", "202310161437187623")
        findViewById<ImageView>(R.id.weChatIcon).visibility = if (showWeChatButton) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.loginStatusTipsView)?.text = this@AlLoginFragment.resources.getText(R.string.user_general_login)
        findViewById<ConstraintLayout>(R.id.loginButton)?.setOnClickListener(this@AlLoginFragment)
        findViewById<ImageView>(R.id.registerView)?.setOnClickListener(this@AlLoginFragment)
        findViewById<ImageView>(R.id.alipayIcon)?.setOnClickListener(this@AlLoginFragment)
        findViewById<RelativeLayout>(R.id.usePasswordLoginView)?.setOnClickListener(this@AlLoginFragment)
        findViewById<ImageView>(R.id.weChatIcon)?.setOnClickListener(this@AlLoginFragment)
        // Kept in a field because the protocol link click reads it later.
        moduleConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        // Only an explicit false hides the question icon; a null config leaves it visible, and its
        // listener is attached either way.
        if (moduleConfig?.useLoginProblemView == false) {
            findViewById<TextView>(R.id.questionIcon)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.questionIcon)?.setOnClickListener(this@AlLoginFragment)
        setupProtocolText()
    }

    //协议
    private fun setupProtocolText() {
        val protocolSpannable=SpannableBuilder.from(resources.getText(R.string.user_select_text))
                .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.loginProtoView).context, R.color.text_color_333333))
                .append(resources.getText(R.string.user_protocol_text))
                .setClickSpan(object : CommonClickSpan(context, R.color.ub_common_08_theme) {
                    override fun onClick(widget: View) {
                        // A missing config or link passes an empty string to openUrl.
                        getPresenter().openUrl(moduleConfig?.loginProtocolLink.orEmpty())
                    }
                })
                .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.loginProtoView).context, R.color.text_color_333333)).create()
        view?.findViewById<TextView>(R.id.loginProtoView)?.apply {
            // The movement method lets the text view pass touches to the click span, and the
            // transparent highlight hides the pressed-state background.
            movementMethod = MovementMethods.getInstance()
            text = protocolSpannable
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun onClick(v: View?) {
        // Both throttles must pass; a rapid click detected by ClickThrottle returns before the
        // view is examined.
        if (clickThrottle.isNotDoubleTap()){
            if (ClickThrottle.isRapidClick()) {
                return
            }
            v ?: return
            // Branches compare identity with views looked up in the current root; if the view is
            // gone every lookup is null and no branch runs. Note that loginButton calls
            // loginWithAlipay, while alipayIcon calls switchToQuickLogin.
            when (v) {
                view?.findViewById<View>(R.id.loginButton) -> {
                    getPresenter().loginWithAlipay()
                }
                view?.findViewById<View>(R.id.registerView) -> {
                    getPresenter().resetLogin()
                }
                view?.findViewById<View>(R.id.usePasswordLoginView) -> {
                    getPresenter().switchLoginStrategy()
                }
                view?.findViewById<View>(R.id.alipayIcon) -> {
                    getPresenter().switchToQuickLogin()
                }
                view?.findViewById<View>(R.id.questionIcon) -> {
                    getPresenter().loadProblems()
                }
                view?.findViewById<View>(R.id.weChatIcon) -> {
                    getPresenter().loginWithWeChat()
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        getPresenter().toggleLoginMode()
    }

    override fun isOneCheckLogin(): Boolean? = oneCheckLogin

    override fun setLoginTypeIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.onkeyLoginTypeView)?.setImageResource(resId)
    }

    override fun showProblems(problems: List<ProblemInfo>?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_problem_pop, null)
        // With no context the adapter is null; a null problem list becomes an empty mutable copy.
        val problemAdapter = context?.let { ProblemAdapter(it, problems.orEmpty().toMutableList()) }
        contentView.findViewById<ListView>(R.id.problemView).adapter = problemAdapter
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and wraps its
        // content's height.
        val easyBikePopWindow = EasyBikePopWindow.PopupWindowBuilder(context)
                .size(-1, -2)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDismissListener { setWindowAlpha(1f) }
                .create()
        // Closing dismisses the popup, which fires the dismiss listener and restores full window
        // alpha.
        contentView.findViewById<ImageView>(R.id.closeProblemView).setOnClickListener(View.OnClickListener { easyBikePopWindow.dismiss() })
        easyBikePopWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        // The window dims to 0.6 after the popup is shown and stays dim until the dismiss listener
        // resets it to 1.
        setWindowAlpha(0.6f)
    }

    fun setOneCheckLogin(check: Boolean) {
        oneCheckLogin = check
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Exposure is reported before the arguments are applied; reportPageExpose needs the view,
        // since it calls requireView.
        reportPageExpose()
        arguments?.let {
            // A missing key reads as false, which hides the back icon.
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            // Called on every show while arguments exist, so the presenter may get the same bundle
            // more than once.
            getPresenter().restoreState(it)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        reportPageExit()
    }

    private fun setWindowAlpha(alpha: Float) {
        // The attributes are reassigned after the change so the window applies the new alpha;
        // FLAG_DIM_BEHIND is added on every call and never cleared here.
        mActivity.window.attributes.let {
            it.alpha = alpha
            mActivity.window.attributes = it
        }
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun finish() {
        mActivity?.finish()
    }

    fun reset() {
    }

    private fun reportPageExpose() {
        // When oneCheckLogin is true, two exposure events are sent, plus a third when the WeChat
        // icon is visible, and the page is usr_Alipay_Login_Page. Otherwise one third-account
        // event is sent and the page is usr_sug_third_account, with "alipay" added to the page
        // view.
        val pageName:String?=if (oneCheckLogin==true) {
            if (ViewUtils2.isViewVisible(requireView().findViewById<View>(R.id.weChatIcon))){
                UserLoginUbt.userModuleExpose(context, null, null, null,"component_default_page", "usr_wechat_login", "usr_wechat_login")
            }
            UserLoginUbt.userModuleExpose(context, null, null, null,"usr_Alipay_Login_Page", "usr_one_check_login", "usr_one_check_login")
            UserLoginUbt.userModuleExpose(context, null, null, null, "usr_Alipay_Login_Page", "usr_alipay_login_sug", "usr_alipay_login_sug")
            "usr_Alipay_Login_Page"
        } else {
            UserLoginUbt.userModuleExpose(context, null, "alipay", null, "usr_sug_third_account", "usr_third_acount_login", "usr_third_acount_login")
            "usr_sug_third_account"
        }
        UserLoginUbt.onUserPageViewEvent(context, null, pageName, if (oneCheckLogin==true) null else "alipay")
    }

    private fun reportPageExit() {
        // Uses the same page names as reportPageExpose; entry and exit events pair up only if
        // oneCheckLogin does not change while the fragment is shown.
        if (oneCheckLogin==true) {
            UserLoginUbt.onUserPageViewOutEvent(context, null, "usr_Alipay_Login_Page")
        } else { UserLoginUbt.onUserPageViewOutEvent(context, null, "usr_sug_third_account", "alipay") }
    }
}
