/*
 * Runs a third-party authorization flow for a platform number from an Activity. loginByPlatform
 * and loginWithParams register a destroy watcher and store platform and redirectUrl, then
 * startLoginActivity hands getAuthInfo to requireLogin. getAuthInfo shows a loading dialog and
 * requests auth info with the current longitude and latitude in a coroutine. On success it opens
 * the redirect URL; on AUTH_REQUIRED_CODE it opens a popup or the /user/thirdAuth page; otherwise
 * it reports onFailed. A UserThirdAuthDetailListener gets onFinished when the flow ends here,
 * except in the popup branch, which receives the listener instead. Activities whose class name
 * contains HostSchemeActivity skip the dialog, navigate with the application context, and have the
 * coroutine cancelled in release rather than on destroy.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthDetailListener
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.ThirdAuth.popup.UserThirdAuthPopup
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.utils.UserUtils

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.launch

/**
 * 第三方授权管理类
 */
class UserThirdAuthManager(mActivity: Activity) {

    companion object {
        /**
         * Response code that getAuthInfo answers with the authorization popup or page instead of
         * treating it as a failure.
         */
        const val AUTH_REQUIRED_CODE = 450
    }

    /**
     * Delegates to the primary constructor, so the manager only ever keeps the plain Activity
     * type.
     */
    constructor(mActivity: FragmentActivity) : this(mActivity as Activity)

    private var activity: Activity = mActivity

    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Set only by loginWithParams; loginByPlatform resets it to null. When non-empty, it overrides
     * the server's redirectUrl and protocolLink.
     */
    private var redirectUrl: String? = null
    /**
     * Platform from the last login call. It is sent in the request and forwarded to the popup or
     * the auth page.
     */
    private var platform: Int = 0

    /**
     * One lazily created scope is shared by every getAuthInfo launch. It is cancelled on destroy
     * for ordinary activities, or in release for host-scheme ones.
     */
    private val coroutine by lazy { CoroutineScopeHolder() }

    /**
     * The same callback object is reused: each login call passes it a new destroy handler and
     * registers it with the application again.
     */
    private val lifecycleCallback by lazy { UserBundleActivityLifecycleImpl() }


    /**
     * Reached only as the requireLogin block. The dialog is hidden right after the await and
     * before any branch, so every outcome dismisses it first.
     */
    private fun getAuthInfo(listener: UserThirdAuthListener?) {
        showLoading()
        coroutine.launch {

            val service = ServiceLocator.create(UserThirdAuthService::class.java)
            // The current LatLng is read twice, once for longitude and once for latitude, and each
            // is sent as its Double string form.
            val response = service.getUserThirdAuth(
                UserThirdAuthInfoRequest(platform, LocationManager.getInstance().getCurrentLatLng().longitude.toString(), LocationManager.getInstance().getCurrentLatLng().latitude.toString())
            ).awaitHiResponse()
            hideLoading()

            // Writes the caller's URL into the response data, so the data object later passed to
            // UserThirdAuthPopup carries it.
            if (response.data != null && !TextUtils.isEmpty(redirectUrl)) {
                response.data?.redirectUrl = redirectUrl
            }

            if (response.isSuccess()) {
                Logger.e("UserThirdAuthManager getAuth success ActivityName = ${activity.javaClass.canonicalName}")
                // If an ordinary activity is already destroyed, nothing is opened, but the
                // listener still gets onFinished. Host-scheme activities skip this check because
                // they navigate with the application context.
                if (!isHostSchemeActivity() && UserUtils.isActivityDestroyed(activity)) {
                    Logger.e("UserThirdAuthManager getAuth success return")
                    (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
                } else {
                    val url = if (TextUtils.isEmpty(redirectUrl)) {
                        response.data?.redirectUrl ?: ""
                    } else redirectUrl
                    val context = if (isHostSchemeActivity()) {
                        Utils.getApp()
                    } else {
                        activity
                    }
                    UrlRouter.from(context).url(url).start()
                    (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
                    // After a successful navigation, release unregisters the lifecycle callback.
                    release()
                }
            } else {
                // Code 450 leads to the authorization UI. Any other failure code goes to onFailed
                // with the server message.
                if (response.code == AUTH_REQUIRED_CODE) {

                    Logger.i("UserThirdAuthManager getAuth error ActivityName = ${activity.javaClass.canonicalName}")
                    if (!isHostSchemeActivity() && UserUtils.isActivityDestroyed(activity)) {
                        Logger.e("UserThirdAuthManager getAuth error return")
                        (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
                        // Ends the coroutine on this path, skipping the release call that follows
                        // the branch.
                        return@launch
                    } else {
                        // The A/B result picks the UI: one matching version ID shows
                        // UserThirdAuthPopup over the activity, and every other version starts the
                        // /user/thirdAuth route.
                        AbTestManager.getInstance().getAbTestResult(activity, "202401221501278204",
                            "202401221501278324").let { result: AbTestResult ->
                            if ("202401221501278338" == result.versionID) {
                                UserThirdAuthPopup(activity, response.data, platform, listener).showPopupWindow()
                            } else {
                                val authScope = response.data?.authScope
                                // A missing authScope becomes an empty list, so the authScope
                                // extra is never null.
                                val scopeList: ArrayList<String> = authScope ?: ArrayList()
                                // Same override as the redirect: a non-empty redirectUrl is sent
                                // as protocolLink in place of the server's link.
                                val protocolLink = if (!TextUtils.isEmpty(redirectUrl))
                                    redirectUrl else (response.data?.protocolLink ?: "")
                                val logo = (response.data?.logo ?: "")
                                val thirdName = (response.data?.thirdDesc ?: "")
                                val helloIcon = (response.data?.helloLogo ?: "")
                                val context = if (isHostSchemeActivity()) {
                                    Utils.getApp()
                                } else {
                                    activity
                                }
                                // NEW_TASK is required when the context is the application rather
                                // than an activity; CLEAR_TOP is combined with it.
                                Router.createPathRequest(context, "/user/thirdAuth")
                                    .setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("authScope", scopeList)
                                    .putExtra("protocolLink", protocolLink)
                                    .putExtra("platform", platform)
                                    .putExtra("thirdIcon", logo)
                                    .putExtra("helloIcon", helloIcon)
                                    .putExtra("thirdName", thirdName)
                                    .start()
                                (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
                            }
                        }
                    }
                } else {
                    // Order is onFailed first, then onFinished.
                    listener?.onFailed(response.msg)
                    (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
                }
                // Runs after the 450 UI has been opened and after plain failures.
                release()
            }
        }
    }

    /**
     * Guard: if an ordinary activity is gone, the flow fails with a fixed message, releases, and
     * signals onFinished without calling requireLogin.
     */
    private fun startLoginActivity(listener: UserThirdAuthListener?) {
        if (!isHostSchemeActivity() && UserUtils.isActivityDestroyed(activity)) {
            Logger.e("UserThirdAuthManager startLoginActivityreturn")
            listener?.onFailed("UserThirdAuthManager startLoginActivityreturn")
            release()
            (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
            return
        }

        requireLogin(activity) {
            getAuthInfo(listener)
        }
    }

    /**
     * Builds the dialog once and reuses it. It can be cancelled with back but not by an outside
     * touch, and it is skipped for host-scheme or destroyed activities. Exceptions are logged, not
     * thrown.
     */
    private fun showLoading() {
        try {
            if (!isHostSchemeActivity() && !UserUtils.isActivityDestroyed(activity)) {
                if (null == loadingDialog) {
                    loadingDialog = HMUILoadingDialog.Builder(activity).create()
                    loadingDialog!!.setCanceledOnTouchOutside(false)
                    loadingDialog!!.setCancelable(true)
                }
                if (null != loadingDialog && !loadingDialog!!.isShowing) {
                    loadingDialog!!.show()
                }
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager showLoading error :${e.message}")
        }
    }

    /**
     * Uses the same guard as showLoading and dismisses the dialog only while it is showing.
     */
    private fun hideLoading() {
        try {
            if (!isHostSchemeActivity() && !UserUtils.isActivityDestroyed(activity)) {
                loadingDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager hideLoading error :${e.message}")
        }

    }

    /**
     * Always unregisters the callback. The scope is cancelled here only for host-scheme
     * activities; for others, onActivityDestroyed cancels it.
     */
    private fun release() {
        if (isHostSchemeActivity()) {
            coroutine.cancel()
        }
        Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Matches a substring of the runtime class's canonical name. A null canonical name, as for
     * anonymous or local classes, counts as false.
     */
    private fun isHostSchemeActivity(): Boolean {
        return activity.javaClass.canonicalName?.contains("HostSchemeActivity") ?: false
    }

    /**
     * Same as loginByPlatform with no listener.
     */
    fun login(platform: Int) {
        loginByPlatform(platform, null)
    }

    fun loginByPlatform(platform: Int, listener: UserThirdAuthListener?) {

        // Hands the activity and a destroy handler to lifecycleCallback before it is registered
        // with the application.
        lifecycleCallback.registerCallbacks(activity, object : Utils.ActivityLifecycleCallbacks() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                Logger.i("UserThirdAuthManager onDestroyed ActivityName = ${this@UserThirdAuthManager.activity.javaClass.canonicalName}")
                // For ordinary activities, destroy cancels the pending request, so no later branch
                // runs against the dead activity. Host-scheme flows keep running.
                if (!isHostSchemeActivity()) {
                    coroutine.cancel()
                }
                Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallback)
            }
        })

        // platform and redirectUrl must be set before startLoginActivity, because getAuthInfo
        // reads these fields. Resetting redirectUrl stops an earlier loginWithParams value from
        // being reused.
        Utils.getApp().registerActivityLifecycleCallbacks(lifecycleCallback)
        this.platform = platform
        redirectUrl = null
        startLoginActivity(listener)
    }

    /**
     * 第三方授权登录
     * @param params 参数，其中platform必传 、redirectUrl选传
     * @param listener 结果回调，UserThirdAuthDetailListener 会在流程结束时收到 onFinished
     */
    fun loginWithParams(params: HashMap<String, Any>?, listener: UserThirdAuthListener?) {

        // Null params is a silent no-op: no callback is registered and the listener is not called.
        if (params != null) {

            lifecycleCallback.registerCallbacks(activity, object : Utils.ActivityLifecycleCallbacks() {
                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    Logger.i("UserThirdAuthManager onDestroyed ActivityName = ${this@UserThirdAuthManager.activity.javaClass.canonicalName}")
                    if (!isHostSchemeActivity()) {
                        coroutine.cancel()
                    }
                    Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallback)
                }
            })
            Utils.getApp().registerActivityLifecycleCallbacks(lifecycleCallback)
            // platform must be an Int in the map. For example, "3" as a String or a Long gives
            // null, which fails with "platform is null".
            val platform = params["platform"] as? Int
            if (platform == null) {
                listener?.onFailed("platform is null")
                (listener as? UserThirdAuthDetailListener)?.onFinished(null, null)
                return
            }
            this.platform = platform

            // redirectUrl is optional; a missing or non-String value becomes null, and the server
            // URLs are used.
            redirectUrl = params["redirectUrl"] as? String
            startLoginActivity(listener)
        }
    }
}
