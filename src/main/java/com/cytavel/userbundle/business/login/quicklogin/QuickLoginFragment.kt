/*
 * Shows a quick phone-number login screen and hands each user action to QuickLoginPresenterImpl,
 * which answers through the QuickLoginView methods. initViews, run from onViewCreated, reads
 * UserModuleInitConfig to hide or restyle parts of the layout, logs exposure events and fills the
 * phone number from shared preferences. When the carrier SDK is ready it also prefetches the
 * number and refreshes it on success. initProtocolText then builds the clickable agreement line,
 * whose spans call back into the presenter. onAttach gives the presenter its Context, and
 * onDestroyView detaches the view from it.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.graphics.drawable.Drawable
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
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.MovementMethods
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.carrier.CarrierSdkState
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.quicklogin.presenter.PrefetchCallback
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.business.login.utils.ClickThrottle
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.AbTestHelper
import com.cytavel.userbundle.utils.UserConfigProvider

class QuickLoginFragment : BaseFragment(),
    View.OnClickListener,
    QuickLoginPresenter.QuickLoginView {

    /**
     * Loaded in initViews and null before then. initProtocolText runs at the end of initViews, so
     * it sees the loaded value.
     */
    private var initConfig: UserModuleInitConfig? = null
    /**
     * Set by initProtocolText and passed to loginWithPhone on each login click. ProtocolClickSpan
     * also reads it.
     */
    private var operatorType: String? = null
    /**
     * The first access is in onAttach, after super.onAttach, so requireContext() already succeeds
     * there. The presenter keeps this fragment as its view.
     */
    private val presenter: QuickLoginPresenter by lazy { QuickLoginPresenterImpl(requireContext(), this) }

    private val clickLimiter = DoubleTapGuard()

    override fun getContentViewId(): Int {
        return R.layout.fragment_quick_login
    }


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attachContext(context)
    }

    /**
     * A click goes through only if both the double-tap guard and ClickThrottle accept it. The when
     * compares the clicked view with each id lookup, so an unlisted view matches no branch and is
     * ignored.
     */
    override fun onClick(v: View?) {
        if (!clickLimiter.isNotDoubleTap()) return
        if (ClickThrottle.isRapidClick()) return
        when (v) {
            view?.findViewById<View>(R.id.tv_switch_to_password) -> {
                presenter.goToPasswordLogin()
            }

            view?.findViewById<View>(R.id.iv_clear_captcha) -> {
                presenter.resetLogin()
            }
            view?.findViewById<View>(R.id.iv_weixin) -> {
                presenter.loginWithWeChat()
            }
            // The phone number is read from the TextView at click time, so a number written by the
            // prefetch callback is the one that gets sent.
            view?.findViewById<View>(R.id.tv_quick_login) -> {
                presenter.loginWithPhone(
                    requireView().findViewById<TextView>(R.id.tv_quick_login_phone).text.toString(),
                    operatorType
                )
            }
            view?.findViewById<View>(R.id.iv_login_problems) -> {
                presenter.loadProblems()
            }
            view?.findViewById<View>(R.id.rl_agreement_check) -> {
                presenter.toggleProtocolCheck()
            }
            view?.findViewById<View>(R.id.tv_quick_login_others) -> {
                presenter.loginWithAlipay()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The close icon is always hidden and the problems icon is shown by default; the config
        // check further down may hide the problems icon again.
        requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_login_problems).visibility = View.VISIBLE
        // True only when AbTestHelper reports a hit for these experiment ids. Only then is the
        // WeChat icon shown and its exposure logged.
        val isWechatChannel = AbTestHelper.isHitExperiment(context,
            "202310161437187512",
            "202310161437187609",
            "202310161437187623"
        )
        requireView().findViewById<ImageView>(R.id.iv_weixin).apply {
            if (isWechatChannel) {
                visibility  = View.VISIBLE
                UserLoginUbt.userModuleExpose(
                    this@QuickLoginFragment.context,
                    moduleId = "usr_wechat_login",
                    contentId = "usr_wechat_login",
                    pageId = "component_default_page"
                )
            } else {
                visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_quick_login).text =  resources.getText(R.string.usr_one_key_check)
        requireView().findViewById<TextView>(R.id.tv_quick_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_switch_to_password).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_clear_captcha)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_login_problems).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_agreement_check).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_weixin).setOnClickListener(this)
        initConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        initConfig?.let {
            // Only an explicit false hides the icon; a null flag leaves it visible.
            if (it.useLoginProblemView == false) {
                requireView().findViewById<ImageView>(R.id.iv_login_problems)?.visibility = View.GONE
            }
        }
        // With a null config the expression is null rather than false, so the else branch runs and
        // the exposure is logged. Only an explicit false hides the divider.
        if (initConfig?.useAliPayLogin == false) {
            requireView().findViewById<View>(R.id.divider_alipay_login)?.visibility = View.GONE
        } else {
            UserLoginUbt.userModuleExpose(
                context,
                moduleId = "usr_click_alipay",
                contentId = "usr_click_alipay",
                pageId = "usr_onecheck"
            )
        }
        initConfig?.let {
            // protocolLinkColor is a colour resource; 0 counts as unset and keeps the layout's colour.
            val protocolLinkColor = it.protocolLinkColor
            if (protocolLinkColor != 0) {
                requireView().findViewById<TextView>(R.id.tv_switch_to_password)?.setTextColor(ContextCompat.getColor(requireContext(), protocolLinkColor))
            }
        }
        initConfig?.let {
            // Applied as the button background only when the config supplies a non-null drawable;
            // otherwise the layout's background stays.
            it.loginButtonBgColor?.apply {
                requireView().findViewById<TextView>(R.id.tv_quick_login)?.background = this
            }
        }
        initConfig?.let {
            it.protocolUncheckedCircleImage?.apply {
                requireView().findViewById<ImageView>(R.id.iv_agreement_check_cycle)?.setImageDrawable(this)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_quick_login_others)?.setOnClickListener(this)
        // Without a ready carrier SDK nothing is prefetched, and the shown number comes only from
        // the preference read further down.
        if (CarrierSdkState.isReady()) {
            UserLoginUbt.userModuleExpose(
                context,
                moduleId = "usr_Prefetch_number",
                contentId = "usr_Prefetch_number",
                pageId = "usr_onecheck"
            )
            QuickLoginChecker.prefetch(context, object  : PrefetchCallback {
                override fun onSuccess() {
                    UserLoginUbt.userResultExpose(
                        context,
                        loginResult = "true",
                        moduleId = "usr_Prefetch_result",
                        contentId = "usr_Prefetch_result",
                        pageId = "usr_onecheck"
                    )
                    // Reads the same preference key as initViews does. context?.let and view?.
                    // skip the update if the fragment has been detached by the time the callback
                    // arrives, and the text is rewritten only when it differs.
                    context?.let {
                        val phone = SharedPrefsHelper.getInstance(it, "sp_user_login_quick_login")
                            .getString("user_login_quick_login_phone")
                        if (view?.findViewById<TextView>(R.id.tv_quick_login_phone)?.text != phone) {
                            view?.findViewById<TextView>(R.id.tv_quick_login_phone)?.text = phone
                        }
                    }
                }

                // A failed prefetch is only logged; the number already shown from preferences
                // stays.
                override fun onFailed(code: String?, desc: String?) {
                    UserLoginUbt.userResultExpose(
                        context,
                        loginGuid = UserLoginUbt.getLoginGuid(),
                        loginResult = "false",
                        failureReasonCode = code,
                        failureReason = desc,
                        moduleId = "usr_Prefetch_result",
                        contentId = "usr_Prefetch_result",
                        pageId = "usr_onecheck",
                        loginDuration = UserLoginUbt.getLoginDuration()
                    )
                }
            })
        }

        // Read right after the prefetch has started, so the stored number shows at once and
        // onSuccess may replace it later.
        val phone = SharedPrefsHelper.getInstance(requireContext(), "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")
        requireView().findViewById<TextView>(R.id.tv_quick_login_phone).text = phone
        initProtocolText()
        UserLoginUbt.userModuleExpose(
            context,
            moduleId = "usr_Switch_numbers",
            contentId = "usr_Switch_numbers",
            pageId = "usr_onecheck"
        )

        UserLoginUbt.userModuleExpose(
            context,
            moduleId = "usr_One_click_login",
            contentId = "usr_One_click_login",
            pageId = "usr_onecheck"
        )
    }

    private fun initProtocolText() {
        // operatorType holds the operator type returned here. If it is null, the protocol text is
        // never built and the login click passes null.
        operatorType= MobTechAuthUtil.getQuickLoginPlatformOperatorType(requireView().findViewById<TextView>(R.id.tvProtocol).context)
        operatorType?.let { operatorType ->
            val color = initConfig?.let {
                val textColor = it.protocolLinkColor
                // A configured colour resource of 0 counts as unset and falls back to the theme
                // colour resource; so does a null config. The click spans resolve the resource.
                if (textColor == 0) {
                    R.color.theme_color_main
                } else {
                    textColor
                }
            } ?: kotlin.run {
                R.color.theme_color_main
            }
            // The segments are appended in this order: gray prefix, the operator's protocol name
            // from the presenter, the connector text, then a gray suffix. The protocol and
            // agreement click spans are set after the name and after the connector, both using the
            // colour resource chosen above.
            val protocolContentBuilder = SpannableBuilder.from(getResources().getText(R.string.user_shanyan_agreement_prefix))
                .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.tvProtocol).context, R.color.normal_font_color_gray))
                .append(presenter.getProtocolName(operatorType))
                .setClickSpan(ProtocolClickSpan(this, color, requireContext()))
                .append(getResources().getText(R.string.user_shanyan_and))
                .setClickSpan(AgreementClickSpan(this, color, requireContext()))
                .append(getResources().getText(R.string.user_shanyan_agreement_suffix))
                .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.tvProtocol).context, R.color.normal_font_color_gray))
                .build()
            view?.findViewById<TextView>(R.id.tvProtocol)?.apply {
                // The movement method lets the click spans respond to taps. The transparent
                // highlight stops a coloured background from flashing on tapped text.
                movementMethod = MovementMethods.getInstance()
                text = protocolContentBuilder
                highlightColor = ContextCompat.getColor(this.context, android.R.color.transparent)
            }
        }
    }

    override fun hideLoading() {

    }

    override fun showProtocolCheckIcon(drawable: Drawable?) {
        // Does nothing if the view has been destroyed; a null drawable clears the icon.
        view?.findViewById<ImageView>(R.id.iv_agreement_check_cycle)?.let { img_login ->
            img_login.setImageDrawable(drawable)
        }
    }

    /**
     * Inflates the problem popup and fills its list. A null problem list becomes an empty one, and
     * the adapter is null if the context is gone.
     */
    override fun showProblems(loginProblems: MutableList<ProblemInfo>?) {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.user_layout_login_problem_popwindow, null)
        val problemAdapter = context?.let { context ->
            ProblemAdapter(
                context,
                loginProblems ?: mutableListOf()
            )
        }
        contentView.findViewById<ListView>(R.id.lv_login_problems).adapter = problemAdapter
        // Full width, content height, dismissed by touching outside. Every dismissal, whether by
        // outside touch or the back icon, runs resetWindowAlpha, so the dimming set below is
        // undone.
        val window = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置pop_window宽高
            .setView(contentView)
            .setOutsideTouchable(true)
            .setFocusable(true)
            .setOnDismissListener { resetWindowAlpha() }
            .create()
        contentView.findViewById<ImageView>(R.id.iv_login_problems_back).setOnClickListener { dismissPopupWindow(window, it) }
        // Anchored to the activity's decor view at the bottom edge with zero offsets.
        window.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0 , 0)
        // Dims the activity to 0.6 while the popup is open; resetWindowAlpha restores 1.0.
        setWindowAlpha(0.6f)
    }

    private fun resetWindowAlpha() = setWindowAlpha(1.0f)

    private fun dismissPopupWindow(popwindow: EasyBikePopWindow, it: View) {
        popwindow.dismiss()

    }

    /**
     * Changes the hosting activity's window attributes, not the fragment's. FLAG_DIM_BEHIND is
     * added on every call and never cleared here.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = mActivity.getWindow().getAttributes()
        lp.alpha = alpha
        mActivity.getWindow().setAttributes(lp)
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

    }

    override fun setLoading(enabled: Boolean) {
        // The presenter disables the login button to block repeat logins and re-enables it
        // afterwards.
        requireView().findViewById<TextView>(R.id.tv_quick_login).isEnabled = enabled
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // A missing isBackIconVisible key reads as false, so the back icon is hidden unless the
        // caller asks for it. The same bundle is passed to presenter.restoreState.
        arguments?.apply {
            setBackIconVisible(getBoolean("isBackIconVisible"))
            presenter.restoreState(this)
        }
        // Page-view events are paired: this one on show, the matching view-out event in
        // onFragmentHide.
        UserLoginUbt.onUserPageViewEvent(context, page = "usr_onecheck")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UserLoginUbt.onUserPageViewOutEvent(context, page = "usr_onecheck")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    private fun setBackIconVisible(visible: Boolean?) {
        // A null flag leaves the back icon's visibility unchanged.
        visible ?: return
        view?.findViewById<ImageView>(R.id.iv_back)?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Clickable span over the operator's protocol name. textColor is a colour resource id chosen
     * in initProtocolText, and the click opens that operator's protocol page through the
     * presenter.
     */
    class ProtocolClickSpan(fragment: QuickLoginFragment, textColor: Int, context: Context) : CommonClickSpan(context, textColor) {

        /**
         * The fragment reference lets this nested class reach the outer class's private presenter
         * and operatorType.
         */
        private val fragment: QuickLoginFragment = fragment

        override fun onClick(widget: View) {
            // The !! relies on this span being built only inside initProtocolText's
            // operatorType?.let, so operatorType is non-null whenever it can be clicked.
            fragment.presenter.openProtocolPage(fragment.operatorType!!)
        }
    }

    /**
     * Opens the app's own login agreement.
     */
    class AgreementClickSpan(fragment: QuickLoginFragment, textColor: Int, context: Context) : CommonClickSpan(context, textColor) {

        /**
         * Kept so a click can reach the fragment's private presenter.
         */
        private val fragment: QuickLoginFragment = fragment

        override fun onClick(widget: View) {
            fragment.presenter.checkAgreement()
        }
    }
}
