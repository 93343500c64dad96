/*
 * Drives startup of the portal screen. handleIntent either finishes a duplicate launcher copy or
 * hides the tabs, starts location and device reporting once consent allows, and opens the TCP
 * socket on an IO thread before registering the login and connectivity receivers. A destroyed
 * flag, read and written while synchronized on the presenter, keeps that background registration
 * from running after onDestroy has unregistered the receivers. initTabs records consent and first
 * activation, rebuilds the secret checker with a fresh fingerprint and loads device info. Login,
 * logout and regained connectivity are forwarded to ActionBusProcesser.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.cytavel.executor.DispatcherExecutor

import com.talrelia.cknetworking.utils.NetworkUtil
import com.caltalor.business.login.user.SKUserAuthManager
import com.hello.skrecharge.business.common.model.api.SKReturnEventAction
import com.hello.skrecharge.business.common.model.service.SKNetService
import com.hello.skrecharge.business.common.permission.UserConfigUtils
import com.hello.skrecharge.business.common.resource.NetImageUrlUtil
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.atlas.UpRecordU
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask
import com.cytavel.atlas.application.task.permission.InitClientTask
import com.cytavel.atlas.netapi.AppTcpManager
import com.cytavel.atlas.umlink.UMLinkManager
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.crypto.utils.SecretChecker
import com.cytavel.networking.crypto.utils.SecretHelper
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.cytavel.thread.pool.HelloIOThreadExecutor
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.user.service.IUserLoadAdvertService
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PortalPresenterImpl(context: Activity, private val portalView: PortalPresenter.View) :
    AbstractPresenter(context, portalView), PortalPresenter {
    /**
     * Set only when no network was connected at registration time, and cleared by the first
     * broadcast that finds an active network, or by onDestroy.
     */
    private var connectivityReceiver: BroadcastReceiver? = null

    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    /**
     * Accessed only under synchronized(this), so the IO-thread registration in handleIntent and
     * the unregistration in onDestroy cannot interleave.
     */
    private var destroyed = false


    override fun attachContext(context: Context) {
        TODO("Not yet implemented")
    }

    override fun handleIntent(intent: Intent) {
        // This lives on the companion, so every instance shares it and it is never reset here. It
        // becomes true even when the launch is finished as a duplicate.
        isIntentHandled = true
        // A true result means the activity is already finishing, so tabs, location and receivers
        // are skipped. Analytics enabling and image preloading below still run.
        if (!finishDuplicateLaunch(intent)) {
            portalView.hideTabs()

            // Runs when privacy is agreed or first activation is already done. On a fresh install
            // with neither, it waits until initTabs marks both.
            if (PrivacyUtils.isAgreed(context) || !UserConfigUtils.isFirstActive(context)) {
                startLocationAndUserConfig()
            }
            HelloIOThreadExecutor.getInstance().execute {
                initTcpNetwork()
                // Without the destroyed check, a slow socket init could register receivers after
                // onDestroy had already unregistered them, and they would stay registered.
                synchronized(this) {
                    if (!destroyed) {
                        registerLoginReceiver()
                        registerNetworkReceiver()
                    }
                }
            }
        }

        HiUBT.getInstance().setEnabled(true);

        NetImageUrlUtil.preloadImages(context)
    }


    private fun finishDuplicateLaunch(intent: Intent?): Boolean {
        val context = context as Activity
        // Matches a launcher MAIN intent delivered to an activity that is not the root of its
        // task, for example a second launcher tap while the app already runs. That extra copy is
        // finished.
        if (!context.isTaskRoot && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            context.finish()
            return true
        }
        return false
    }

    private fun startLocationAndUserConfig() {
        LocationManager.getInstance().startLocation(context)
        try {
            // Device info is posted only after first activation, so the branch entered through
            // privacy consent alone starts location but reports nothing.
            if (!UserConfigUtils.isFirstActive(context)) {
                postDeviceInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 往中台提交设备信息
     */
    private fun postDeviceInfo() {
        // deviceInfo is the request payload. userInfo is nested under _user only when at least one
        // of the three identifiers is non-null.
        val deviceInfo = HashMap<String, Any>()
        val userInfo = HashMap<String, Any>()
        val userNewId: String? = DBAccessor.getInstance().getUserAccessor().getUserNewId();
        if (null != userNewId) {
            userInfo["userNewId"] = userNewId
        }
        val userGuid: String? = DBAccessor.getInstance().getUserAccessor().getUserGuid();
        if (null != userGuid) {
            userInfo["userGuid"] = userGuid
        }
        val userId: String? = SKUserAuthManager.getAuthData().getUserId()
        if (null != userId) {
            userInfo["userId"] = userId;
        }
        // A missing oaid, imei or clientId is sent as an empty string rather than omitted, so
        // these keys are always present in the payload.
        val oaid: String? = DeviceInfoUtil.getInstance().getOaid()
        //oaid设备标识符
        deviceInfo.put("oaid", oaid ?: "");
        //安卓唯一标识符
        deviceInfo.put("androidId", DeviceUtils.getAndroidID(context));
        //设备唯一标识符
        val imei: String? =
            com.cytavel.hiubt.utils.DeviceInfoUtil.getImei(context)
        deviceInfo.put("imei", imei ?: "");
        //客户端处理时间
        deviceInfo.put("clientEventTime", System.currentTimeMillis().toString());
        val clientId: String? = ClientIdUtils.getClientId(context)
        deviceInfo.put("clientId", clientId ?: "");
        deviceInfo.put("os", "android");
        deviceInfo.put("systemCode", "Zxh02");

        if (!userInfo.isEmpty()) {
            deviceInfo.put("_user", userInfo)
        }


        // This is fire-and-forget on GlobalScope and is not tied to the presenter's lifecycle. The
        // response is only logged by its code.
        GlobalScope.launch(Dispatchers.h()) {
            val call = SKNetService.getBaseService()
                .postReturnEvent(SKReturnEventAction().apply {
                    this.androidDeviceInfo = deviceInfo
                })
            var response = call.await()
            Log.d(response::class.java.name, "rtaAuthEvent code = " + response.code)
        }
    }

    private fun initTcpNetwork() {
        val initClientTask = InitClientTask(context)
        // Without a client id, the socket is opened only from InitClientTask's callback. With one,
        // the socket opens immediately and the task still runs afterwards.
        if (TextUtils.isEmpty(ClientIdUtils.getClientId(context))) {
            initClientTask.setCallback { AppTcpManager.initSocket(context) }
        } else {
            AppTcpManager.initSocket(context)
        }
        initClientTask.run()
    }

    /**
     * Clears the helper's prefs and swaps in a checker that keeps the old secret, crypto and prefs
     * but carries the newly computed fingerprint id. The expiry check then runs against the new
     * checker. Nothing happens if getInstance returns null.
     */
    private fun refreshSecretChecker() {
        DeviceFingerprint.setEnabled(true)
        val secretHelper = SecretHelper.getInstance()
        secretHelper?.apply {
            val checker = secretChecker
            val fp = DeviceFingerprint.getFingerprint(context, true)
            val prefs = this.prefs
            prefs.clear()
            val oldChecker: SecretChecker = checker
            this.fp = fp
            val origin = oldChecker.getSecret()
            val crypto = oldChecker.getCrypto()
            val fpId = fp.getFingerprint()
            val sci = oldChecker.getPrefs()
            val newChecker = SecretChecker(origin, crypto, fpId, sci)
            secretChecker = newChecker
            checkSecretIsExpired()
        }
    }

    private fun initDeviceInfo() {
        try {
            // Device info is loaded twice: once on the calling thread and once on
            // DispatcherExecutor. Each callback logs a non-null result. The catch covers only the
            // synchronous call and the submission, not failures inside the submitted task.
            DeviceInfoUtil.loadDeviceInfo(context) { s ->
                s?.apply {
                    HiLogger.log(this)
                }
            }
            DispatcherExecutor.getExecutor().submit {
                DeviceInfoUtil
                    .loadDeviceInfo(context) { s ->
                        s?.apply {
                            HiLogger.log(this)
                        }
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setLoginState(b: Boolean) {
        // A startTime of zero means nothing has been recorded yet, so the record runs once and
        // ignores b.
        if (UpRecordU.startTime == 0L) {
            UpRecordU.startTime = System.currentTimeMillis()
            UpRecordU.record()
        }
    }

    override fun refreshTabs() {
        // A version check runs first. The homepage and advert services are then called only when
        // the router resolves them; a null service is skipped.
        VersionUpdateActivity.checkVersion(context, true)
        val service = HelloRouter.getService(IHomepageBusinessService::class.java)

        val advertService = HelloRouter.getService(IUserLoadAdvertService::class.java)

        service?.apply { refresh() }
        advertService?.apply { afterLoadAdvert() }
    }

    override fun onResumed() {

    }

    override fun initTabs() {
        // Marking agreement and first activation here is what lets later handleIntent calls reach
        // startLocationAndUserConfig and postDeviceInfo.
        PrivacyUtils.markAgreed(context)
        UserConfigUtils.markFirstActiveDone(context)
        refreshSecretChecker()
        initDeviceInfo()
    }

    private fun registerNetworkReceiver() {
        // Registers only when currently offline. When online, no receiver is created and the
        // socket from initTcpNetwork stands alone.
        if (!NetworkUtil.isNetworkConnected(context)) {
            connectivityReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                        val manager =
                            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val info = manager.activeNetworkInfo
                        // A broadcast without an active network is ignored, and the receiver stays
                        // registered for the next one.
                        if (info != null) {
                            AppTcpManager.initSocket(context)
                            // The receiver unregisters itself under the presenter lock, so it
                            // triggers at most one reconnect.
                            synchronized(this@PortalPresenterImpl) { unregisterNetworkReceiver() }
                            ActionBusProcesser.getInstance().onNetworkChanged(true)
                        }
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            filter.priority = 999
            context.registerReceiver(connectivityReceiver, filter)
        }
    }

    private fun unregisterNetworkReceiver() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver)
            connectivityReceiver = null
        }
    }

    private fun registerLoginReceiver() {
        // An existing receiver instance is reused rather than replaced.
        if (loginOrOutReceiver == null) {
            loginOrOutReceiver = LoginOrOutReceiver()
        }
        val receiver = loginOrOutReceiver
        receiver!!.setListener(this)
        val filter = IntentFilter()
        // Listens for these two actions through LocalBroadcastManager, so only in-process
        // broadcasts reach it.
        filter.addAction("com.cytavel.login.action")
        filter.addAction("com.cytavel.logout.action")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    private fun unregisterLoginReceiver() {
        if (loginOrOutReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginOrOutReceiver!!)
            loginOrOutReceiver = null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onLoginSuccess() {
        try {
            // Any throwable from the action bus is printed and swallowed, so it does not propagate
            // out of the callback.
            ActionBusProcesser.getInstance().onLoginChanged(true)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onLogoutSuccess() {
        try {
            ActionBusProcesser.getInstance().onLoginChanged(false)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }


    override fun release() {
        val task = HelloThirdPartyAuthTask()
        // The task runs on the executor that the task itself supplies through runOn.
        task.runOn().submit { task.run() }

    }

    override fun onDestroy() {
        super.onDestroy()
        // This uses the same lock as the background block in handleIntent. Setting destroyed here
        // blocks any registration that has not happened yet.
        synchronized(this) {
            destroyed = true
            unregisterNetworkReceiver()
            unregisterLoginReceiver()
        }
        UMLinkManager.getInstance().release()
    }

    companion object {

        /**
         * JvmField exposes this to Java callers as a plain static field without accessors.
         */
        @JvmField
        var isIntentHandled = false
    }



}
