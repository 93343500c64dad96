/*
 * Drives the launch screen. handleIntent finishes a duplicate launcher activity; otherwise it
 * fetches the homepage config, caches it under key_HomePageData, shows the result on the view and
 * may send a hard-login user to login, then runs socket setup and receiver registration on a
 * background pool. Login changes arrive through two local broadcast receivers, and the auth
 * receiver re-fetches the config through updateLoginState, after which openHomePage reads the
 * cached JSON back to pick the URL. The destroyed flag, guarded by the presenter's own monitor,
 * stops runStartupTasks from registering receivers after onDestroy has torn them down.
 */
package com.cytavel.atlas.business.portal.presenter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cytavel.executor.BackgroundExecutor
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.talrelia.cknetworking.utils.NetworkUtil
import com.hello.skrecharge.business.common.dialog.SKAlertDialog
import com.hello.skrecharge.business.common.login.SKUserAgreementManager
import com.hello.skrecharge.business.common.model.entity.HomepageConfig
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.common.permission.UserConfigUtils
import com.hello.skrecharge.business.common.resource.ImagePreloader
import com.hello.skrecharge.business.common.resource.UbtHelper
import com.cytavel.homepage.attrbution.DeviceUtils
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.atlas.AtlasApplication
import com.cytavel.atlas.R
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask
import com.cytavel.atlas.application.task.permission.InitClientTask
import com.cytavel.atlas.umlink.UMLinkManager
import com.cytavel.atlas.netapi.AppTcpManager
import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.oaid.OaidManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.devicefingerprint.FingerprintProvider
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.crypto.utils.UpdateSecretChecker
import com.cytavel.networking.crypto.utils.UpdateSecretHelper
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomepageService
import com.cytavel.thread.pool.SingletonThreadPool
import com.cytavel.transactorlibrary.core.TransactorManager
import com.cytavel.user.service.AdvertLoadCallback
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import com.caltalor.business.login.user.SKUserAuthEventReceiver
import com.caltalor.business.login.user.SKUserAuthManager

/**
 * Presenter behind PortalView. Several methods cast the inherited context to Activity or
 * FragmentActivity, so the activity passed in must be one for those paths to work.
 */
class PortalPresenter2(
    activity: Activity?,
    private val view: PortalPresenter.PortalView
) : BasePresenter2(activity, view), PortalPresenter {

    /**
     * Non-null only while waiting for connectivity. It is reset to null on unregister, so a second
     * unregister does nothing.
     */
    private var networkReceiver: BroadcastReceiver? = null
    private var loginReceiver: LoginOrOutReceiver? = null
    private var authReceiver: SKUserAuthEventReceiver? = null
    private var firstShowDigitalKey = "first_show_digital"
    /**
     * Written in onDestroy and read by registerNetworkReceiver and runStartupTasks, all under this
     * presenter's monitor, so no receiver is registered after teardown.
     */
    private var destroyed = false

    companion object {
        /**
         * Shared by all instances. handleIntent sets it before the root-task check, so it is true
         * even when that activity then finishes itself.
         */
        @JvmField
        var launchHandled = false
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stores the start time once per process: later calls see a non-zero startTime and do nothing.
     * hasFocus is not used.
     */
    override fun recordStartTime(hasFocus: Boolean) {
        if (AtlasApplication.startTime == 0L) {
            AtlasApplication.startTime = System.currentTimeMillis()
            AtlasApplication.markStarted()
        }
    }

    /**
     * Starts a forced version check, then refreshes the homepage and advert services; if the
     * router returns no service, the safe call skips it.
     */
    override fun checkUpdateAndRefreshHome() {
        VersionUpdateActivity.startForceCheck(context, true)

        val homepage = Router.getService(HomepageService::class.java)
        val advert = Router.getService(AdvertLoadCallback::class.java)

        homepage?.refresh()
        advert?.afterLoadAdvert()
    }

    override fun openHomePage(isLoginPage: Boolean) {
        // Reads back the JSON written by updateLoginState or handleIntent, so it depends on one of
        // those having cached a config first. isLoginPage is not used.
        val raw = SPUtils.getInstance().getString("key_HomePageData")
        val homePageData: HomepageConfig =
            GsonUtils.fromJson(raw, HomepageConfig::class.java)

        val url: String? = homePageData.homeUrl
        UrlRouter.with(context).url(url).start()
    }

    override fun onDestroy2() {
    }

    /**
     * The task chooses its own executor through runOn, and its run method is submitted there.
     */
    override fun startThirdPartyAuth() {
        val thirdPartyAuthTask = HelloThirdPartyAuthTask()
        thirdPartyAuthTask.runOn().submit { thirdPartyAuthTask.run() }
    }

    private fun showWriteOffDialog(message: String) {
        // The exposure event is recorded before the dialog is built. The message comes from the
        // avatar listener in onLoginSuccess.
        UbtHelper.trackExpose(UbtHelper.DialogType.WriteOff.name)
        val dialog = SKAlertDialog.create(context)
            .setTitle("已注销")
            .setContent(message)
            .setConfirmButton(getString(R.string.ok))

        // This cast requires the context to be a FragmentActivity.
        val fm = (context as FragmentActivity).supportFragmentManager
        dialog.show(fm, javaClass.name)
    }

    /**
     * Finishes the activity and returns true when a launcher MAIN intent lands in a task that
     * already has other activities beneath it, for example when the icon is tapped while the app
     * is open. handleIntent then skips the config fetch and the startup tasks.
     */
    private fun finishIfNotRootLauncher(intent: Intent?): Boolean {
        val activity = context as Activity
        val isRootTask = activity.isTaskRoot
        val hasValidIntent = intent != null &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN == intent.action

        return if (!isRootTask && hasValidIntent) {
            activity.finish()
            true
        } else {
            false
        }
    }

    /**
     * Location init runs on every call. The device report is skipped while the user is still on
     * first activation, and an exception from that check or the report is printed, not thrown.
     */
    private fun initLocationAndPermission() {
        LocationManager.getInstance().init(context)
        try {
            if (!UserConfigUtils.isFirstActive(context)) {
                reportDeviceInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报设备信息
     */
    private fun reportDeviceInfo() {
        // Device ids go into a flat map and user ids into a nested _user map. Each user id is
        // added only when it is non-null, and _user is left out when it is empty. A null oaid or
        // clientId is sent as an empty string.
        val params = hashMapOf<String, Any>()
        val user = hashMapOf<String, Any>()

        val newId: String? = AccountManager.getInstance().userInfo.userNewId
        newId?.let { user["userNewId"] = it }

        val guid: String? = AccountManager.getInstance().userInfo.guid
        guid?.let { user["userGuid"] = it }

        val userId: String? = SKUserAuthManager.getInstance().getUserId()
        userId?.let { user["userId"] = it }

        val oaid = OaidManager.getDeviceIds().oaid
        params["oaid"] = oaid ?: ""

        params["androidId"] = DeviceUtils.getAndroidId(context)

        params["imei"] = DeviceUtils.getDeviceImei(context)

        params["clientEventTime"] = System.currentTimeMillis().toString()

        val clientId = ClientIdStore.getClientId(context)
        params["clientId"] = clientId ?: ""

        params["os"] = "android"
        params["systemCode"] = "Zxh02"

        if (!user.isEmpty()) {
            params["_user"] = user
        }

        // The success result is ignored; a failure only logs its code.
        SKNetApi.submitWithParams(
            params,
            { },
            { code, message ->
                Log.d(javaClass.name, "rtaReturnEvent code = $code")
            }
        )
    }

    private fun initSocketConnection() {
        // When there is no client id yet, socket init is attached as a task listener, so the
        // socket starts only after the id task completes. Otherwise it starts at once. The
        // listener is added before run, and the task runs in both cases on the thread that calls
        // runStartupTasks.
        val initClientIdTask = InitClientTask(context)
        val clientId = ClientIdStore.getClientId(context)

        if (TextUtils.isEmpty(clientId)) {
            initClientIdTask.addTaskListener { AppTcpManager.initSocket(context) }
        } else {
            AppTcpManager.initSocket(context)
        }

        initClientIdTask.run()
    }

    /**
     * Turns on the full fingerprint and then rebuilds the UpdateSecretChecker with the same url,
     * crypto and prefs but the new fingerprint. The expiry check runs last so it sees the replaced
     * checker. This returns early when there is no UpdateSecretHelper.
     */
    private fun refreshSecretKey() {
        FingerprintProvider.setFullFingerprint(true)
        val secretHelper = UpdateSecretHelper.getInstance() ?: return

        // The old checker is read before it is replaced so that its url, crypto and prefs carry
        // over to the new one.
        val secretChecker = secretHelper.getUpdateChecker()
        val fp: Fingerprint = FingerprintProvider.getFingerprint(context, true)

        secretHelper.clearSecret()
        secretHelper.setFingerprint(fp)
        secretHelper.setUpdateChecker(UpdateSecretChecker(
            secretChecker.secretUrl,
            secretChecker.crypto,
            fp.fingerprint,
            secretChecker.prefs
        ))
        secretHelper.scheduleRefreshIfNeeded()
    }

    private fun initEventTasks() {
        try {
            // The OAID request goes out here on the calling thread and again through initClientId
            // on the background executor. Callback messages are only logged, and an exception
            // thrown while starting either request is printed.
            OaidManager.requestOaid(context) { message ->
                message?.let { ErrorLogger.log(javaClass.simpleName, it) }
            }
            BackgroundExecutor.getExecutor().submit { initClientId() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initClientId() {
        OaidManager.requestOaid(context) { message ->
            message?.let { ErrorLogger.log(javaClass.simpleName, it) }
        }
    }

    @Synchronized
    private fun registerNetworkReceiver() {
        if (!destroyed && !NetworkUtil.isNetworkConnected(context)) {
            networkReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                        val manager = context.applicationContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        if (manager.activeNetworkInfo != null) {
                            AppTcpManager.initSocket(context)
                            unregisterNetworkReceiver()
                            TransactorManager.getInstance().setNetworkReady(true)
                        }
                    }
                }
            }

            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            filter.priority = 999
            context.registerReceiver(networkReceiver, filter)
        }
    }

    /**
     * This method takes no lock of its own. It is called under the lock from onDestroy and also
     * from the network receiver's onReceive.
     */
    private fun unregisterNetworkReceiver() {
        networkReceiver?.let {
            context.unregisterReceiver(it)
            networkReceiver = null
        }
    }

    private fun registerLoginReceiver() {
        // An existing receiver object is reused, but it is registered again on every call, with
        // this presenter as its login listener, for the two login and logout actions.
        if (loginReceiver == null) {
            loginReceiver = LoginOrOutReceiver()
        }
        loginReceiver!!.setLoginListener(this)
        val filter = IntentFilter()
        filter.addAction("com.cytavel.login.action")
        filter.addAction("com.cytavel.logout.action")
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver!!, filter)
    }

    private fun unregisterLoginReceiver() {
        loginReceiver?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            loginReceiver = null
        }
    }

    private fun registerAuthReceiver() {
        if (authReceiver == null) {
            authReceiver = SKUserAuthEventReceiver()
        }
        // Both login and logout events go through updateLoginState, which fetches the config
        // again.
        authReceiver?.setListener(object : SKUserAuthEventReceiver.AuthEventListener {
            override fun onLogin() {
                updateLoginState(true)
            }

            override fun onLogout() {
                updateLoginState(false)
            }
        })

        if (context != null) {
            val filter = IntentFilter()
            filter.addAction("com.cytavel.sk.login_action")
            filter.addAction("com.cytavel.sk.logout_action")
            LocalBroadcastManager.getInstance(context).registerReceiver(authReceiver!!, filter)
        }
    }

    private fun unregisterAuthReceiver() {
        authReceiver?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            authReceiver = null
        }
    }

    /**
     * A quality of 100 marks hard login. The config is cached before openHomePage runs, because
     * openHomePage reads it back from the cache. On logout, a hard-login user who is not logged in
     * is sent to the login page.
     */
    fun updateLoginState(isLogin: Boolean) {
        SKNetApi.fetchHomepageConfig(
            context,
            { data ->
                SKUserAuthManager.getInstance().setHardLogin(data?.quality == 100)

                // When a config is present, a login opens the cached homepage; a logout may force
                // the login page and then shows the not-logged-in image. With no config, the
                // hard-login check still runs and the view gets a failure result.
                if (data?.config != null) {
                    SPUtils.getInstance().put(
                        "key_HomePageData",
                        GsonUtils.toJson(data.config)
                    )

                    if (isLogin) {
                        openHomePage(true)
                    } else {
                        if (data.quality == 100 && !SKUserAuthManager.getInstance().isLoggedIn()) {
                            Log.d("privacyFragment", "close")
                            view.hideLoading()
                            SKUserAuthManager.getInstance().navigateToLogin(context)
                        }
                        view.showResult(true, data.config?.homeNotLoginImg)
                    }
                } else {
                    if (data?.quality == 100 && !SKUserAuthManager.getInstance().isLoggedIn()) {
                        Log.d("privacyFragment", "close")
                        view.hideLoading()
                        SKUserAuthManager.getInstance().navigateToLogin(context)
                    }
                    view.showResult(false, "")
                }
            },
            { view.showResult(false, "") }
        )
    }

    /**
     * Marks privacy checked and first activation done, then refreshes the secret key and starts
     * the OAID requests.
     */
    override fun onStart() {
        PrivacyChecker.markChecked(context)
        UserConfigUtils.markFirstActiveDone(context)
        refreshSecretKey()
        initEventTasks()
    }

    override fun attachContext(context: Context?) {
        TODO("Not yet implemented")
    }

    /**
     * Marks the transactor as logged in, then starts the login flow. If the avatar listener
     * reports a message, it is shown in the write-off dialog. Any throwable is printed.
     */
    override fun onLoginSuccess() {
        try {
            TransactorManager.getInstance().setLoggedIn(true)
            SKUserAgreementManager.startSKLogin(
                context,
                true,
                object : SKUserAuthManager.AvatarListener {
                    override fun onAvatarChanged(msg: String) {
                        showWriteOffDialog(msg)
                    }
                }
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Marks the transactor as logged out before the auth manager logs out; any throwable is
     * printed.
     */
    override fun onLogoutSuccess() {
        try {
            TransactorManager.getInstance().setLoggedIn(false)
            SKUserAuthManager.getInstance().logout()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * destroyed is set and the receivers are removed under the lock that runStartupTasks takes. A
     * startup task that reaches its locked block later sees destroyed and registers nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        synchronized(this) {
            destroyed = true
            unregisterNetworkReceiver()
            unregisterLoginReceiver()
            unregisterAuthReceiver()
        }
        UMLinkManager.getInstance().release()
    }

    override fun handleIntent(intent: Intent) {
        launchHandled = true

        // The config fetch is asynchronous, so location init and the background startup tasks run
        // without waiting for it. showResult gets true only when a config arrived. For example, a
        // null response gives showResult(false, null) and turns hard login off. Quality 100 with
        // no logged-in user hides the loading view and opens login.
        if (!finishIfNotRootLauncher(intent)) {
            SKNetApi.fetchHomepageConfig(
                context,
                { data ->
                    if (data?.config != null) {
                        SPUtils.getInstance().put(
                            "key_HomePageData",
                            GsonUtils.toJson(data.config)
                        )
                    }

                    view.showResult(
                        data?.config != null,
                        data?.config?.homeNotLoginImg
                    )

                    SKUserAuthManager.getInstance().setHardLogin(data?.quality == 100)

                    if (data?.quality == 100 && !SKUserAuthManager.getInstance().isLoggedIn()) {
                        view.hideLoading()
                        SKUserAuthManager.getInstance().navigateToLogin(context)
                    }
                },
                { view.showResult(false, "") }
            )

            // Location init and the device report need privacy agreement or an earlier first
            // activation.
            if (PrivacyChecker.isAgreed(context) || !UserConfigUtils.isFirstActive(context)) {
                initLocationAndPermission()
            }

            SingletonThreadPool.getLazyInstance().execute { runStartupTasks() }
        }

        // 启用UbtTracker
        UbtTracker.getInstance().setEnabled(true)

        // 预加载图片
        ImagePreloader.preloadImages(context)
    }

    /**
     * Socket setup runs outside the lock. destroyed is checked inside it, so receivers are
     * registered only while the presenter is still live.
     */
    private fun runStartupTasks() {
        initSocketConnection()
        synchronized(this) {
            if (destroyed) return
            registerLoginReceiver()
            registerAuthReceiver()
            registerNetworkReceiver()
        }
    }
}
