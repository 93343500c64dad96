/*
 * Watches for screenshots while an activity is in the foreground, but only for a user who is
 * logged in and has agreed to the privacy terms. After a screenshot it shows a small popup at the
 * right edge of the screen that opens the help-and-advice page with the screenshot path.
 * onActivityCreated runs setup, onActivityResumed starts monitoring after the privacy and login
 * checks, and onActivityPaused stops it and cancels pending runnables. The single activity field
 * is overwritten on each create and resume, so every callback, runnable and popup acts on the most
 * recently created or resumed activity.
 */
package com.cytavel.userbundle.screenshot.callback

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.graphics.drawable.ColorDrawable
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.constants.TabMode
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.component.logger.Logger
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.router.Router
import com.cytavel.userbundle.R
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity
import com.cytavel.userbundle.screenshot.monitor.ScreenshotMonitor
import com.cytavel.userbundle.screenshot.monitor.ScreenshotNotifier
import com.cytavel.userbundle.utils.AbTestTweaks
import kotlin.reflect.full.declaredFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScreenShotCallbacks : Application.ActivityLifecycleCallbacks {
    private val TAG = "ScreenShotCallbacks"
    private var accountService: AccountService? = null
    private var tabType = 0

    private var screenshotMonitor: ScreenshotMonitor? = null
    private var adviceSource: String? = null
    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null

    private var visibilityTask: VisibilityRunnable? = null
    private var dismissTask: DismissRunnable? = null
    private var screenshotNotifier: ScreenshotNotifier? = null
    private var abTestTweak: Tweak<Boolean>? = null
    /**
     * Set in onActivityCreated and onActivityResumed; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private val scope = CoroutineScopeHolder()

    /**
     * A login success restarts monitoring through showIfLoggedIn and a logout stops it; login
     * failure and cancel change nothing.
     */
    private val accountObserver = object : AccountService.LoginObserver {
        override fun onLoginSuccess() {
            showIfLoggedIn()
        }

        override fun onLoginFailure() {
        }

        override fun onLoginCancel() {
        }

        override fun onLogout() {
            stopMonitor()
        }
    }

    /**
     * The service, monitor and notifier are each created once from the activity that is current at
     * the time, then reused for later activities. The screenshot callback is replaced on every
     * call so that it reads the latest activity field.
     */
    private fun setup() {
        if (accountService == null) {
            accountService = Router.getService(AccountService::class.java)
        }
        accountService?.registerObserver(accountObserver)

        if (screenshotMonitor == null) {
            screenshotMonitor = ScreenshotMonitor.factory.create(activity)
        }
        if (screenshotNotifier == null) {
            screenshotNotifier = ScreenshotNotifier.factory.create(activity)
        }

        screenshotMonitor?.callback = object : ScreenshotMonitor.ScreenshotCallback {
            override fun onScreenShot(imagePath: String) {
                try {
                    // declaredFunctions lists only functions declared in the activity's own class,
                    // not inherited ones. If none matches, first throws, the catch prints the
                    // error, and the popup is still shown.
                    val contains = activity::class.declaredFunctions.first {
                        it.name == "onScreenShotCallBack"
                    }
                    contains.call(activity, imagePath)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                adviceSource = imagePath
                if (visibilityTask == null) {
                    visibilityTask = VisibilityRunnable()
                }
                buildPopup()
                visibilityTask?.let {
                    // The popup is not shown here directly; it is queued on the monitor's handler
                    // with a 1 ms delay.
                    screenshotMonitor?.handler?.postDelayed(it, 1)
                }
            }
        }
    }

    /**
     * Dismisses the popup, opens the advice page with the screenshot path, and cancels the pending
     * auto-dismiss so it cannot fire after the page opens.
     */
    private fun onPopupClick(view: View) {
        if (popupWindow != null) {
            popupWindow?.dismiss()
        }
        if (activity is RegisterTabActivity
            && (activity as RegisterTabActivity).currentTabIndex == TabMode.HAS_BIKE) {
            // tabType is reset to 0 in onActivityStarted, so this saved tab type only affects the
            // launch below.
            tabType = SharedPrefsHelper.getInstance(activity, "sp_tab_config").getInt("last_tab_type", 0)
        }
        UbtUtil.addPlatformClickBtn("APP_求助建议小窗", "APP_求助建议")
        HelpAndAdviseActivity.start(activity, tabType, adviceSource)

        dismissTask?.let {
            screenshotMonitor?.handler?.removeCallbacks(it)
        }
        dismissTask = null
    }

    private fun buildPopup() {
        if (popupView == null) {
            popupView =
                LayoutInflater.from(activity)
                    .inflate(R.layout.userbundle_layout_advice_popup_view, null)
        }
        // The listener is set again on every build; the inflated view itself is reused.
        popupView?.findViewById<View>(R.id.llContainer)?.setOnClickListener {
            onPopupClick(it)
        }
        if (popupWindow == null) {
            // The popup is created as focusable, and a transparent background is set so no frame
            // shows around the layout.
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow?.animationStyle = R.style.userbundle_AdvicePopupAnimation
        }
    }

    /**
     * 已登录时开启截屏监听
     */
    private fun showIfLoggedIn() {
        // 求助建议页不用发起截屏
        if (activity is HelpAndAdviseActivity) {
            return
        }
        // A missing account service counts as logged out.
        val isLogin = accountService?.isLogin() == true
        if (isLogin) {
            screenshotMonitor?.startMonitor()
        }
    }

    private fun stopMonitor() {
        screenshotMonitor?.stopMonitor()
    }

    private fun isPrivacyAgreed(): Boolean {
        val sharedPreferences = activity.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        // A missing preference reads as false, so monitoring starts only after the user has
        // explicitly agreed.
        return sharedPreferences?.getBoolean("sp_is_user_agree_privacy", false) == true
    }

    /**
     * Pending tasks are removed and set to null, so the next screenshot creates fresh ones.
     * Unregistering the observer stops login events from restarting the monitor while the activity
     * is in the background.
     */
    override fun onActivityPaused(activity: Activity) {
        Logger.i("$TAG ActivityPaused ${activity.localClassName}")
        visibilityTask?.let {
            screenshotMonitor?.handler?.removeCallbacks(it)
            visibilityTask = null
        }
        dismissTask?.let {
            screenshotMonitor?.handler?.removeCallbacks(it)
            dismissTask = null
        }
        accountService?.unregisterObserver(accountObserver)
        stopMonitor()
        screenshotNotifier?.stop()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.i("$TAG ActivityDestroyed ${activity.localClassName}")
        popupWindow?.dismiss()
        // The popup is dropped only when it was inflated for the activity being destroyed;
        // otherwise it is kept and reused.
        if (popupView?.context === activity) {
            popupWindow = null
            popupView = null
        }
        scope.cancel()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
        Logger.i("$TAG ActivityCreated ${activity.localClassName}")
        // The tweak is fetched on the IO dispatcher to keep the lookup off the main thread.
        scope.launch(Dispatchers.IO) {
            abTestTweak = AbTestTweaks.instance.getTweak()
        }

        setup()
    }

    override fun onActivityStarted(activity: Activity) {
        tabType = 0
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        Logger.i("$TAG ActivityResumed  ${activity.localClassName}")
        // Unregistering first means the observer is registered once, even after setup has already
        // registered it.
        accountService?.unregisterObserver(accountObserver)
        accountService?.registerObserver(accountObserver)
        // Without privacy agreement, neither the monitor nor the notifier is started.
        if (!isPrivacyAgreed()) {
            return
        }
        showIfLoggedIn()
        screenshotNotifier?.start()
    }

    /**
     * Posting to the decor view lets the show run after the view's pending work. The popup appears
     * only while the window has focus, but the page-view event and the dismiss scheduling run
     * either way.
     */
    private inner class VisibilityRunnable : Runnable {
        override fun run() {
            val decorView = activity.window.decorView
            decorView.post {
                Logger.i("$TAG VisibilityRunnable run ${activity.localClassName},focus ${activity.hasWindowFocus()}")
                if (activity.hasWindowFocus()) {
                    try {
                        popupWindow?.showAtLocation(activity.window.decorView, Gravity.CENTER_VERTICAL.or(Gravity.END), 0, 0)
                    } catch (e: Exception) {
                        Logger.e("ScreenShotCallbacks popupWidow Show error:${e.message}")
                    }
                }
            }
            UbtUtil.addPlatformPageView("APP_求助建议小窗")
            if (dismissTask == null) {
                dismissTask = DismissRunnable()
            }
            dismissTask?.let {
                // For example, a popup shown after a screenshot closes itself about 4000 ms later
                // unless it is tapped or the activity pauses first.
                screenshotMonitor?.handler?.postDelayed(it, 4000)
            }
        }
    }

    private inner class DismissRunnable : Runnable {
        override fun run() {
            // The isShowing check skips the dismiss when the popup was never shown, such as when
            // the window lacked focus.
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow?.dismiss()
            }
        }
    }
}
