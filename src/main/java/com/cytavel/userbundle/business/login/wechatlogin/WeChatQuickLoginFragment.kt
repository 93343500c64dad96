/*
 * Runs a quick third-party login screen: it wires the layout's clickable views to a presenter,
 * renders a tappable protocol line, and sends page-view and exposure events whenever the fragment
 * is shown or hidden. The presenter is built lazily with requireContext(), so the first call to
 * getPresenter() must come at or after onAttach; initView registers it and onDestroyView detaches
 * it. Every click passes two throttles and is then matched against view ids to pick one presenter
 * action. The presenter answers through showAgreementIcon, showProblems and finish, and
 * showProblems opens a bottom popup that dims the activity window until it is dismissed.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.utils.ClickThrottle
import com.cytavel.userbundle.business.login.wechatlogin.presenter.LoginProblemsContract
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WechatLoginPresenterImpl
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserConfigProvider

class WeChatQuickLoginFragment : BaseFragment(), View.OnClickListener, LoginProblemsContract.LoginProblemsViewCallback {
    fun reset() {}

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Uses the same page id and login type as the view event in onFragmentShow, so the two
        // events pair up.
        UserLoginUbt.onUserPageViewOutEvent(
            context = context,
            page = "usr_sug_third_account",
            loginType = "wechat"
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        UserLoginUbt.userModuleExpose(
            context = context,
            loginType = "wechat",
            pageId = "usr_sug_third_account",
            moduleId = "usr_third_acount_login",
            contentId = "usr_third_acount_login"
        )
        UserLoginUbt.onUserPageViewEvent(
            context = context,
            page = "usr_sug_third_account",
            loginType = "wechat"
        )
        // Arguments are read on every show, not only at creation. A missing "isBackIconVisible"
        // key reads as false, which hides the back icon, and the presenter restores its state from
        // the same bundle.
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            getPresenter().restoreState(it)
        }
    }

    private fun setBackIconVisible(visible: Boolean?) {
        // A null flag leaves the icon unchanged, and so does a null view (not yet created or
        // already destroyed).
        visible?.let {
            view
                ?.findViewById<ImageView>(R.id.img_back)?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun getPresenter() = presenterLazy.value
    /**
     * Built on first access and then reused for the fragment's lifetime, including across view
     * recreation. requireContext() throws if the fragment is not attached.
     */
    private val presenterLazy = lazy { WechatLoginPresenterImpl(requireContext(), this) }
    /**
     * Stays null until bindViews runs. The protocol click reads it at tap time, so a null config
     * sends a null link to openUrl.
     */
    private var moduleConfig: UserModuleInitConfig? = null

    /**
     * This guard belongs to the fragment instance and is checked in onClick before the
     * ClickThrottle check.
     */
    private val clickThrottle = DoubleTapGuard()

    override fun getContentViewId(): Int {
        return R.layout.user_activity_login_quick_wechat
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(getPresenter())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getPresenter().attachContext(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        // The !! lookups fail fast if the layout lacks these ids, while the later ?. lookups skip
        // any view that is missing.
        requireView().findViewById<ImageView>(R.id.iv_report_problem)!!.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_wechatlogin_back)!!.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_user_loginprocess_loading)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_qq_title)?.text = resources.getText(R.string.user_used_params_login)

        requireView().findViewById<ConstraintLayout>(R.id.cl_title_weixin)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_qq)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_report_problem)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_problem_title)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_wechatlogin_back)?.setOnClickListener(this)
        context?.let {
            requireView().findViewById<ImageView>(R.id.img_title_weixin)?.let { iconView ->
                Glide.with(it).load("https://resource.example/user_icon_login_button_wechat.png").into(iconView)
            }
        }
        moduleConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        // Only an explicit false hides the problem entry. A null config makes the comparison null
        // rather than false, so the entry stays visible.
        if (moduleConfig?.useLoginProblemView == false) {
            requireView().findViewById<TextView>(R.id.tv_problem_title)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_problem_title)?.setOnClickListener(this)
        initProtocolText()
    }

    private fun initProtocolText() {
        // The click span opens the protocol link held in moduleConfig. The link is read when the
        // span is tapped, not when the text is built.
        val protocolText = SpannableBuilder.getBuilder(resources.getText(R.string.user_ev_bike_user_protocol))
            .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.btn_user_protocol).context, R.color.user_ff0076ff))
            .append(resources.getText(R.string.user_and))
            .setClickSpan(object : CommonClickSpan(context, R.color.user_normal_text) {
                override fun onClick(widget: View) {
                    getPresenter().openUrl(moduleConfig?.loginProtocolLink)
                }
            })
            .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.btn_user_protocol).context, R.color.user_ff0076ff))
            .create()

        requireView().findViewById<TextView>(R.id.btn_user_protocol)?.let {
            // A ClickableSpan only receives taps when the TextView has a movement method, and the
            // transparent highlight hides the tap background.
            it.movementMethod = MovementMethods.getInstance()
            it.text = protocolText
            it.highlightColor = ContextCompat.getColor(it.context, android.R.color.transparent)
        }
    }

    override fun showAgreementIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.img_feedback_num)?.setImageResource(resId)
    }

    override fun showProblems(loginProblems: List<ProblemInfo>) {
        // The layout is inflated without a parent, so the popup builder sets its size: full width,
        // wrapped height. The adapter is null when the context is gone.
        val lltLayout = LayoutInflater.from(context).inflate(R.layout.user_popup_problem_layout, null)
        val adapter = context?.let { ProblemAdapter(it, loginProblems.toMutableList()) }
        lltLayout.findViewById<ListView>(R.id.lv_user_problem).adapter = adapter
        val popWindow =
            EasyBikePopWindow.PopupWindowBuilder(context)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setView(lltLayout).setFocusable(true).setOutsideTouchable(true)
                .setOnDismissListener { restoreWindowAlpha() }.create()

        lltLayout.findViewById<ImageView>(R.id.iv_problem_close)
            .setOnClickListener { view -> onPopupCloseClick(popWindow, view) }
        // The popup is anchored at the bottom of the activity's decor view. The window is dimmed
        // to 0.6 here and set back to 1.0 by the dismiss listener, whether the popup closes
        // through the close icon, an outside touch or focus loss.
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPopupCloseClick(popWindow: EasyBikePopWindow, view: View) {
        popWindow.dismiss()
    }

    private fun restoreWindowAlpha() {
        setWindowAlpha(1.0f)
    }

    // Dims the host activity's window while the popup is shown
    private fun setWindowAlpha(alpha: Float) {
        // The window's attributes must be assigned back to it for the new alpha to take effect.
        val wlp = mActivity.window.attributes
        wlp.alpha = alpha
        mActivity.window.attributes = wlp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun finish() {
        // This presenter callback closes the whole host activity, not just this fragment.
        mActivity?.finish()
    }

    override fun onClick(v: View?) {
        // Either throttle can reject a tap, and a rejected tap returns before any view matching.
        if (!clickThrottle.isNotDoubleTap()) {
            return
        }
        if (ClickThrottle.isRapidClick()) {
            return
        }
        if (v == null)
            return
        // The tapped view is compared by identity with views looked up from the current root. The
        // first match wins, and a view that matches nothing is ignored. For example, a tap on
        // rl_problem_title goes to toggleAgreement.
        when {
            v == view?.findViewById<ConstraintLayout>(R.id.cl_title_weixin) -> getPresenter().loginWithWeChat()
            v == view?.findViewById<ImageView>(R.id.img_qq) -> getPresenter().resetLogin()
            v == view?.findViewById<RelativeLayout>(R.id.rl_problem_title) -> getPresenter().toggleAgreement()
            v == view?.findViewById<ImageView>(R.id.iv_report_problem) -> getPresenter().switchToNormalLogin()
            v == view?.findViewById<TextView>(R.id.tv_problem_title) -> getPresenter().loadProblems()
            v == view?.findViewById<ImageView>(R.id.img_wechatlogin_back) -> getPresenter().loginWithAlipay()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here cuts the presenter off from the destroyed view, but the lazy instance
        // itself is kept and re-registered if initView runs again.
        getPresenter().detachView()
    }
}
