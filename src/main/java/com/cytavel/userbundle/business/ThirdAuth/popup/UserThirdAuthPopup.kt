/*
 * Shows a bottom-anchored popup that asks the user to authorize a third-party platform, listing
 * the requested scopes from UserThirdAuthInfo and offering cancel, confirm and protocol-link
 * buttons. Clicks pass two debounce checks in onClick, then go to onRefuse, doAuthorize or
 * openProtocol. doAuthorize posts a save request with the current location in a coroutine, shows a
 * loading dialog meanwhile, and ends by calling dismiss. The authorized flag, set only on a
 * successful save, is what dismiss reads to decide whether to report failure, so it must be set
 * before dismiss runs. Each show, each user action and each dismissal is reported through
 * EventTracker2 with the platform number.
 */
package com.cytavel.userbundle.business.ThirdAuth.popup

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.ThirdAuth.callback.AuthCallbackListener
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthCallback
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.ThirdAuth.throttle.ClickThrottle
import com.cytavel.userbundle.utils.EventTracker2
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow

/**
 * info may be null, and every read goes through a safe call, so a null info gives an empty
 * description, no logo, no scope rows and no redirect or protocol URL.
 */
class UserThirdAuthPopup(
    activity: Activity,
    var info: UserThirdAuthInfo?,
    platform: Int,
    var callback: ThirdAuthCallback? = null
) : BasePopupWindow(activity), View.OnClickListener {
    /**
     * Kept nullable and checked through isActivityAlive before opening URLs, toasting or touching
     * the loading dialog.
     */
    var activity: Activity? = activity
    var platform: Int = platform

    /**
     * Created on first use in doAuthorize, so a popup that is only cancelled never builds a scope
     * holder.
     */
    private val coroutine by lazy {
        CoroutineScopeHolder()
    }

    /**
     * Built on the first showLoading and reused after that; dismiss drops the reference, so a
     * later showLoading builds a fresh one.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Set only after a successful save and read by dismiss.
     */
    private var authorized = false

    /**
     * Runs setupViews during construction, after info, activity and platform are assigned, since
     * it reads info and activity.
     */
    init {
        setupViews()
    }

    /**
     * Declared after the init block, so it is assigned only after setupViews has run; it is read
     * only in onClick.
     */
    private val clickGuard = DoubleTapGuard()

    private fun openUrl(url: String?) {
        // A null or empty URL, or a finishing or destroyed activity, ends here without opening
        // anything.
        if (url.isNullOrEmpty()) return
        if (!isActivityAlive()) return
        UrlRouter.from(activity)
            .url(url)
            .open()
    }

    private fun setupViews() {
        setPopupGravity(Gravity.BOTTOM)
        val cancelButton = findViewById<TextView>(R.id.user_tv_cancel_button)
        val confirmButton = findViewById<TextView>(R.id.user_tv_ok_button)
        val tvProtocol = findViewById<TextView>(R.id.user_tv_protocol)
        val tvDesc = findViewById<TextView>(R.id.user_third_auth_desc)
        val logoIv = findViewById<ImageView>(R.id.user_third_auth_logo)
        val authIconIv = findViewById<ImageView>(R.id.user_third_auth_icon)
        val recycleView = findViewById<RecyclerView>(R.id.user_third_auth_list)
        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        tvProtocol?.setOnClickListener(this)
        tvDesc?.text = info?.thirdDesc ?: ""
        // The list gets an adapter and layout manager only when an activity is held; otherwise it
        // shows no rows.
        activity?.let {
            recycleView?.adapter = Adapter()
            recycleView?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
        }
        if (logoIv != null) {
            // A missing logo leaves the ImageView untouched rather than loading a null URL.
            if (!info?.logo.isNullOrEmpty()) {
                Glide.with(context).load(info?.logo).into(logoIv)
            }
        }
        if (authIconIv != null) {
            Glide.with(context).load("https://resource.cdn.example/user_thirdparty_auth_request_icon@3x.png")
                .into(authIconIv)
        }
    }

    private fun openProtocol() {
        // The contract event below is sent even when protocolLink is empty and nothing opens.
        openUrl(info?.protocolLink)
        val map = HashMap<String, String>()
        map["platform"] = platform.toString()
        EventTracker2.track(
            "platform_eleme.authorization",
            "platform_check.authorization.contract",
            map
        )

    }

    private fun onRefuse() {
        // Dismissing first means onCodeFailed(null, null) is reported before the leaving event,
        // since authorized is still false here.
        dismiss()
        val map = HashMap<String, String>()
        map["platform"] = platform.toString()
        EventTracker2.track(
            "platform_eleme.authorization",
            "platform_leaving.authorization",
            map
        )
    }

    private fun doAuthorize() {
        showLoading()
        coroutine.launch {
            // Suspends until the save call completes; the location is read at call time and sent
            // as strings.
            val response = awaitHiResponse(
                ServiceLocator.get(UserThirdAuthService::class.java)
                    .saveUserThirdAuth(
                        UserThirdAuthSaveRequest(
                            platform,
                            LocationManager.getInstance().location.longitude.toString(),
                            LocationManager.getInstance().location.latitude.toString()
                        )
                    )
            )
            // Hidden before either branch, so the dialog does not stay up over a toast or a newly
            // opened page.
            hideLoading()
            if (response.isSuccess) {
                // Must be set before the dismiss below; otherwise dismiss would also report
                // onCodeFailed after this success.
                authorized = true
                (callback as? AuthCallbackListener)?.onCodeResult(0, null)
                // A redirect from info takes priority, and the response's redirectUrl is used only
                // when info has none; openUrl ignores either one if it is empty.
                if (!info?.redirectUrl.isNullOrEmpty()) {
                    openUrl(info?.redirectUrl)
                } else {
                    openUrl(response.data?.redirectUrl)
                }
            } else {
                // On failure authorized stays false, so the dismiss below follows onError with
                // onCodeFailed(null, null).
                callback?.onError("授权失败")
                if (isActivityAlive() && !response.msg.isNullOrEmpty()) {
                    HMUIToast.toast(activity!!, response.msg)
                }
            }
            dismiss()
        }
        // This confirm event is sent right after the launch, without waiting for the request to
        // finish.
        val map = HashMap<String, String>()
        map["platform"] = platform.toString()
        EventTracker2.track(
            "platform_eleme.authorization",
            "platform_confirm.authorization",
            map
        )

    }

    private fun showLoading() {
        // Any exception from building or showing the dialog is logged and swallowed, so
        // authorization still proceeds without a loading indicator.
        try {
            if (!isActivityAlive()) return
            if (loadingDialog == null) {
                // The back key can cancel the dialog, but a touch outside it cannot.
                loadingDialog = HMUILoadingDialog.Builder(activity!!).create().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(true)
                }
            }
            loadingDialog?.apply {
                if (!isShowing) {
                    show()
                }
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthPopup showLoading error :" + e.message)
        }
    }

    private fun hideLoading() {
        try {
            // When the activity is gone, the dialog is left alone rather than dismissed against a
            // dead window.
            if (!isActivityAlive()) return
            loadingDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthPopup hideLoading error :" + e.message)
        }
    }

    private fun clearLoadingDialog() {
        loadingDialog = null
    }

    private fun isActivityAlive(): Boolean {
        return activity != null && !activity!!.isFinishing && !activity!!.isDestroyed
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.user_third_auth_popup)
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        // Slides the content down by one parent height over 200 ms; onCreateShowAnimation runs the
        // reverse, sliding up from one parent height below.
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            1.0f
        ).apply {
            duration = 200
        }
    }

    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            1.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f
        ).apply {
            duration = 200
        }
    }

    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.user_third_auth_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            info?.authScope.let {
                // With three authScope entries, position 1 binds the second entry; a null or empty
                // entry leaves that row's text as inflated.
                if (!it.isNullOrEmpty() && it.size > position && !it[position].isNullOrEmpty()) {
                    holder.textView?.text = it[position]
                }
            }
        }

        override fun getItemCount(): Int {
            // A null info or a null authScope gives zero rows.
            info?.authScope?.let { return it.size }
            return 0
        }
    }

    inner class InnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textView: TextView? = null
        var rootView: View = view

        init {
            // Holders are not reused, so a row left unbound keeps its inflated text instead of
            // showing an earlier row's text.
            setIsRecyclable(false)
            textView = itemView.findViewById(R.id.user_third_auth_item_text)
        }
    }

    override fun onClick(v: View?) {
        // Both the per-popup DoubleTapGuard and ClickThrottle must pass. A click rejected by
        // either does nothing, and ids other than the three buttons are ignored.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }
        v?.let {
            if (ClickThrottle.isFastClick()) {
                return
            }
            when (it.id) {
                R.id.user_tv_cancel_button -> {
                    onRefuse()
                }

                R.id.user_tv_ok_button -> {
                    doAuthorize()
                }

                R.id.user_tv_protocol -> {
                    openProtocol()
                }
            }
        }
    }

    private fun trackExposure() {
        val map = HashMap<String, String>()
        map["platform"] = platform.toString()
        // One exposure event and three track events all receive the same map holding the platform
        // number.
        EventTracker2.exposure("platform_eleme.authorization", map)
        EventTracker2.track(
            "platform",
            "platform_eleme.authorizatio",
            "platform_leaving.authorization",
            "platform_leaving.authorization",
            map
        )
        EventTracker2.track(
            "platform",
            "platform_eleme.authorizatio",
            "platform_goto_url",
            "platform_goto_url",
            map
        )
        EventTracker2.track(
            "platform",
            "platform_eleme.authorizatio",
            "platform_confirm.authorization",
            "platform_confirm.authorization",
            map
        )
    }

    private fun trackDismiss() {
        val map = java.util.HashMap<String, String>()
        map["platform"] = platform.toString()
        EventTracker2.dismiss("platform_eleme.authorization", map)
    }

    /**
     * Every dismissal except the one after a successful authorization reports
     * onCodeFailed(null, null) to an AuthCallbackListener.
     */
    override fun dismiss() {
        super.dismiss()
        if (!authorized) (callback as? AuthCallbackListener)?.onCodeFailed(null, null)
        // The dialog reference is dropped without calling hideLoading.
        clearLoadingDialog()
        trackDismiss()
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // Exposure is tracked only after super.showPopupWindow returns.
        trackExposure()
    }
}
