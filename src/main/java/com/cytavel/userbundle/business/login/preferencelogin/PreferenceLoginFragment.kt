/*
 * Shows a one-tap screen for signing in again to the account last stored on the device, or for
 * choosing another way in. When the view is created, bindLoginInfo reads the current account from
 * AccountStore. If anything it needs is missing, it backs out through the presenter. Otherwise it
 * fills in the avatar, phone number, protocol text, icons and listeners, and records the login
 * type last. Clicks must pass two throttles before onClick routes them to presenter calls. The
 * stored loginType also picks the platform label sent with the show and hide analytics events. A
 * bottom popup lists login problems and dims the window until it is dismissed.
 */
package com.cytavel.userbundle.business.login.preferencelogin

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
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
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenter
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenterImpl
import com.cytavel.userbundle.business.login.utils.ClickThrottle
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.AbTestHelper
import com.cytavel.userbundle.utils.UserConfigProvider

/**
 * Serves both as the click listener for every tappable view and as the view side of the preference
 * login presenter, so callbacks from either source arrive here.
 */
class PreferenceLoginFragment : BaseFragment(), View.OnClickListener,
    PreferenceLoginPresenter.PreferenceLoginView {
    /**
     * Assigned in bindLoginInfo and null until then. The protocol link span reads it only when
     * tapped.
     */
    private var moduleConfig: UserModuleInitConfig? = null
    /**
     * Login type of the stored account, set only by setLoginTypeTitle. While it is 0, the show and
     * hide analytics events are skipped.
     */
    private var loginType = 0
    /**
     * lazy evaluates once. If the first read happens while the fragment has no context, this stays
     * null for the fragment's lifetime, and every later presenter?. call does nothing.
     */
    private val presenter: PreferenceLoginPresenterImpl? by lazy {
        context?.let { PreferenceLoginPresenterImpl(it, this) }
    }


    /**
     * A single instance is shared by all the click handling in onClick.
     */
    private val doubleTapGuard: DoubleTapGuard = DoubleTapGuard()
    /**
     * Closes the host activity if one is attached, and does nothing otherwise.
     */
    override fun finish() {
        mActivity?.let { it.finish() }
    }

    /**
     * Registers this fragment with the presenter again, in addition to the reference passed when
     * the presenter was built.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        presenter?.let { presenter2 ->
            presenter2.setView(this)
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.ub_fragment_recommend_login
    }


    override fun hideProgress() {

    }

    /**
     * Runs after super.onAttach, so context is non-null if this is the lazy presenter's first
     * read.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter?.attachContext(context)
    }



    /**
     * Replaces the ivLogo image with the given drawable resource. Skipped if the fragment's view
     * does not exist yet.
     */
    override fun setSwitchTag(areaEntryResId: Int) {
        view?.let { v ->
            v.findViewById<ImageView?>(R.id.ivLogo)?.let { it.setImageResource(areaEntryResId) }}
    }

    /**
     * Builds a new popup on each call, with a ProblemAdapter over the given list, and shows it at
     * the bottom of the activity's decor view. The window is dimmed to 0.6 once the popup is
     * shown. The dismiss listener restores alpha 1.0 however the popup closes, including through
     * ivClose.
     */
    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ub_login_problem_list_pop, null)
        // If context is null, the adapter is null and the list stays empty.
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        contentView.findViewById<ListView>(R.id.lvProblems).adapter = adapter
        val popWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(-1, -2)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1.0f) }
            .create()
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { popWindow.dismiss() }
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }



    /**
     * 设置登录类型
     */
    private fun setLoginTypeTitle(loginType: Int) {
        // Stored before the switch, so the analytics handlers see the type even when the else
        // branch backs out; for example, type 1 is stored and later sends an empty label.
        this.loginType = loginType
        // Only types 2 and 4 get a title: 2 shows the Alipay label and 4 the WeChat label. Any
        // other value sends onBackClick to the presenter instead.
        when (loginType) {
            2 -> {
                view?.let {
                    view -> view.findViewById<TextView?>(R.id.tvLoginLabel)?.let { it.setText("登录该账号（支付宝登录）") } }
            }
            4 -> {
                view?.let {
                    view -> view.findViewById<TextView?>(R.id.tvLoginLabel)?.let { it.setText("登录该账号（微信登录）") } }
            }
            else -> {
                presenter?.let { presenter -> presenter.onBackClick() }
            }
        }

    }


    /**
     * Aborts with a back action if there is no stored account, either info object is missing, the
     * login type is 0 or the phone is empty. This lets every later step rely on all four.
     */
    private fun bindLoginInfo() {
        context?.let { context ->
            val accountInfo = AccountStore.getCurrentAccount(context)
            if (accountInfo == null) {
                presenter?.onBackClick()
                return
            }

            val loginInfo = accountInfo.loginInfo
            val mineInfo = accountInfo.mineInfo
            if (loginInfo == null || mineInfo == null || loginInfo.loginType == 0 || TextUtils.isEmpty(mineInfo.mobilePhone)) {
                presenter?.onBackClick()
                return
            }
            // The icon below shows only when this experiment is hit and the account type is not 4.
            val trySwitchMobileNumber = AbTestHelper.isHitExperiment(
                context,
                "202310161437187512",
                "202310161437187609", "202310161437187623"
            )
            // Example: a type 2 account in the experiment shows ivLogin and hides ivLoginWx. A
            // type 4 account hides ivLogin and shows ivLoginWx.
            view?.findViewById<ImageView>(R.id.ivLogin)!!.visibility =
                if (trySwitchMobileNumber && loginInfo.loginType != 4) View.VISIBLE else View.GONE

            view?.findViewById<ImageView>(R.id.ivLoginWx)!!.visibility =
                if (loginInfo.loginType == 2) {
                    View.GONE
                } else {
                    View.VISIBLE
                }


            view?.let { viewv ->
                viewv.findViewById<ImageView?>(R.id.ivLoginGoogle)?.let {
                    it.visibility =
                        View.GONE
                }
            }

            view?.let { viewv ->
                viewv.findViewById<View?>(R.id.tvLoginTitle)?.let {
                    it.visibility =
                        View.GONE
                }
            }



            view?.let { viewv ->
                viewv.findViewById<ImageView?>(R.id.ivLoginMerge)?.let {
                    it.visibility =
                        View.VISIBLE
                    // Clears the background and sets FIT_XY so the remote transition image fills
                    // the view on its own.
                    it.setBackgroundResource(0)
                    it.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(context)
                        .load("https://static.assets.example/user_perference_transition.png")
                        .asBitmap()
                        .into(it)
                }
            }


            // mineInfo is non-null here because of the early return above.
            showHeadPortrait(mineInfo.headPortrait, mineInfo.sex)
            view?.let { viewv ->
                viewv.findViewById<TextView?>(R.id.tvMobileNum)?.let { it.setText(mineInfo.mobilePhone) }
            }
            // Runs before moduleConfig is assigned. This still works because the click span reads
            // moduleConfig only at tap time.
            setupProtocolText()
            // Glide loads asynchronously, so the shadow view is made visible once the load is
            // requested, not when the image arrives.
            view?.let { viewv ->
                viewv.findViewById<ImageView?>(R.id.ivHeadShadow)?.let {
                    Glide.with(context)
                        .load("https://static.assets.example/user_perference_head_shadow.png")
                        .into(it)
                    view?.let { viewv ->
                        viewv.findViewById<ImageView?>(R.id.ivHeadShadow)?.let {
                            it.visibility = View.VISIBLE
                        }
                    }
                }
            }
            moduleConfig = UserConfigProvider.instance.getUserModuleInitConfig()
            // Only an explicit false hides the problems entry. A null config or a null flag leaves
            // it shown.
            if (moduleConfig?.useLoginProblemView == false) {
                view?.let { viewv ->
                    viewv.findViewById<TextView?>(R.id.tvProblem)
                        ?.let { it.setVisibility(View.GONE) }
                }
            }
            // All of these views share this fragment as their listener. onClick tells them apart
            // by comparing the clicked view with findViewById results.
            view?.let { viewv -> viewv.findViewById<ConstraintLayout?>(R.id.bviewDirectLogin)?.let { it.setOnClickListener(this) } }
            view?.let { viewv -> viewv.findViewById<ImageView?>(R.id.ivBack)?.let { it.setOnClickListener(this) } }
            view?.let { viewv -> viewv.findViewById<RelativeLayout?>(R.id.rlDifferentAccount)?.let { it.setOnClickListener(this) } }
            view?.let { viewv -> viewv.findViewById<ImageView?>(R.id.ivLogin)?.let { it.setOnClickListener(this) } }
            view?.let { viewv -> viewv.findViewById<ImageView?>(R.id.ivLoginWx)?.let { it.setOnClickListener(this) } }
            view?.let { viewv -> viewv.findViewById<ImageView?>(R.id.ivLoginAlipay)?.let { it.setOnClickListener(this) } }
            view?.let { viewv ->viewv.findViewById<TextView?>(R.id.tvProblem)?.let { it.setOnClickListener(this) }}
            // Runs last, so a type other than 2 or 4 backs out only after the screen has been
            // filled in.
            setLoginTypeTitle(loginInfo.loginType)
        }
    }

    /**
     * Builds the agreement line. The base string is shown in the normal text color, followed by
     * the appended string as a link-colored click span. That span asks the presenter to open
     * moduleConfig's loginProtocolLink.
     */
    private fun setupProtocolText() {
        view?.let { viewv ->
            viewv.findViewById<TextView?>(R.id.tvPrivacyInfo)?.let { tvPrivacyInfo ->

                val text: CharSequence =
                    tvPrivacyInfo.resources.getText(R.string.hb_preference_agree_to_protocol_user)

                val protocolText =
                    SpannableBuilder.create(text)
                        .setForegroundColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.tvPrivacyInfo)!!.getContext(), R.color.ub_text_color_3))
                        .append(tvPrivacyInfo.resources.getText(R.string.ub_to))
                        .setClickSpan(object : CommonClickSpan(tvPrivacyInfo.context, R.color.ub_protocol_link_color) {
                            override fun onClick(widget: View) {
                                presenter?.let { presenter ->
                                    presenter.openUrl(
                                        moduleConfig?.loginProtocolLink)
                                }
                            }
                        })
                        .setForegroundColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.tvPrivacyInfo)!!.getContext(), R.color.ub_text_color_3))
                        .build()
                // Sets the movement method that lets taps reach the click span inside the text.
                tvPrivacyInfo.movementMethod = MovementMethods.getInstance()
                tvPrivacyInfo.text = protocolText
                // A transparent highlight keeps a tapped link from being painted with a colored
                // box.
                tvPrivacyInfo.setHighlightColor(
                    ContextCompat.getColor(
                        tvPrivacyInfo.context, android.R.color.transparent
                    )
                )
            }
        }

    }

    /**
     * Picks a local placeholder by sex: 0 gives the man image, 1 the lady image, and null or any
     * other value the default. The placeholder is set right away, then Glide loads headUrl over it
     * when the URL is non-empty and a context exists.
     */
    private fun showHeadPortrait(headUrl: String?, sex: Int?) {
        view?.let { viewv ->
            viewv.findViewById<ImageView?>(R.id.ivHead)?.let {
                @DrawableRes var defaultImage = R.drawable.ub_user_mine_head_default
                if (sex != null) {
                    when (sex) {
                        0 -> defaultImage = R.drawable.ub_user_mine_head_man2
                        1 -> defaultImage = R.drawable.ub_user_mine_head_lady2
                        else -> {
                        }
                    }
                }
                it.setImageResource(defaultImage)
                if (!TextUtils.isEmpty(headUrl) && context != null) {
                    Glide.with(context!!)
                        .load(headUrl)
                        .into(it)
                }
            }
        }

    }



    override fun onClick(v: View) {
        // Both guards must pass before any branch runs, so a tap rejected by either is dropped
        // with no feedback.
        if (!doubleTapGuard.isNotDoubleTap()) return
        if (ClickThrottle.isRapidClick()) return
        if (v == view?.findViewById<View>(R.id.ivLoginWx)) {
            presenter?.let { presenter -> presenter.loginWithAlipay() }
        } else if (v == view?.findViewById<View>(R.id.ivBack)) {
            presenter?.let {
                presenter -> presenter.onResume()
            }
        } else if (v == view?.findViewById<View>(R.id.ivLoginAlipay)) {
            presenter?.let { presenter ->
                presenter.switchToQuickLogin()
            }
        }  else if (v == view?.findViewById<View>(R.id.ivLogin)) {
            presenter?.let { presenter -> presenter.loginWithWeChat() }
        } else if (v == view?.findViewById<View>(R.id.tvProblem)) {
            presenter?.let { presenter -> presenter.onDestroy() }
        } else if (v == view?.findViewById<View>(R.id.rlDifferentAccount)) {
            presenter?.let { presenter -> presenter.onPause() }
        } else if (v == view?.findViewById<View>(R.id.bviewDirectLogin)) {
            // Logs in with the phone number currently shown in tvMobileNum and the loginType
            // stored by setLoginTypeTitle.
            presenter?.let {presenter ->
                val mobilePhone = view?.findViewById<TextView>(R.id.tvMobileNum)?.text.toString()
                presenter.loginWithThisAccount(mobilePhone, loginType)
            }
        }
    }




    override fun onDestroy() {
        super.onDestroy()
        presenter?.onCreate()
    }

    private fun setWindowAlpha(alpha: Float) {
        // The attributes are copied, changed and assigned back because editing the returned object
        // alone does not reapply it to the window. FLAG_DIM_BEHIND is added on every call,
        // including the restore to 1.0.
        val lp = mActivity.window.attributes
        lp.alpha = alpha
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Sends a page view event and a module exposure event for the preferred login page, both
     * tagged with the given platform label.
     */
    private fun bindUbtLoginExpose(platform: String) {
        UserLoginUbt.onUserPageViewEvent(
            context, page = "usr_sug_preferred_login_type",
            loginType = platform
        )
        UserLoginUbt.userModuleExpose(
            context, loginType = platform,
            pageId = "usr_sug_preferred_login_type", moduleId = "usr_login_this_account",
            contentId = "usr_login_this_account"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding waits until the view exists, because bindLoginInfo finds every widget through
        // view.
        bindLoginInfo()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Labels follow the same mapping as setLoginTypeTitle: 4 gives the WeChat label, 2 the
        // Alipay label, and any other non-zero type an empty string.
        if (loginType != 0) {
            val subTitle = when (loginType) {
                4 -> "微信登录"
                2 -> "支付宝 "
                else -> ""
            }
            bindUbtLoginExpose(subTitle)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Mirrors onFragmentShow with a page-out event that uses the same page id and label
        // mapping, so show and hide events pair up.
        if (loginType != 0) {
            val subTitle = when (loginType) {
                4 -> "微信登录"
                2 -> "支付宝 "
                else -> ""
            }
            UserLoginUbt.onUserPageViewOutEvent(
                context,
                page = "usr_sug_preferred_login_type",
                loginType = subTitle
            )
        }
    }
}
