/*
 * Holds the privacy dialog configuration and runs the steps that follow the user's agreement.
 * setLaunchPrivacy must be called before createPrivacyFragment, which returns null while no
 * configuration is stored. The fragment's primary button calls initPrivacyServices, enables
 * location and marks agreement, then either notifies the listener or writes a preference flag.
 * initPrivacyServices refreshes the secret and fingerprint and requests device identifiers on the
 * calling thread and on a background executor. After a 500 ms delay it hands the client init task
 * to the UI thread and uploads device identifiers. The launchPrivacy field is state shared by
 * every caller of this singleton object.
 */
package com.cytavel.atlas.business.privacy

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager
import app.cytavel.executor.BackgroundExecutor
import com.blankj.utilcode.util.SPUtils
import com.hello.skrecharge.business.common.components.SKDialogFragment
import com.hello.skrecharge.business.common.model.entity.LaunchPrivacy
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.common.permission.UserConfigUtils
import com.cytavel.homepage.attrbution.DeviceUtils
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.atlas.application.task.permission.InitClientTask
import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.oaid.OaidManager
import com.cytavel.devicefingerprint.FingerprintProvider
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.crypto.utils.UpdateSecretChecker
import com.cytavel.networking.crypto.utils.UpdateSecretHelper
import com.caltalor.business.login.privacy.LoginFlowListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread

/**
 * 隐私协议管理类
 */
object PrivacyManager {
    
    /** 隐私弹窗的配置，用于展示隐私弹窗 */
    private var launchPrivacy: LaunchPrivacy? = null
    
    /**
     * 设置隐私弹窗的配置
     * 
     * 必须在显示隐私弹窗前调用。
     * 
     * @param launchPrivacy 隐私弹窗配置
     */
    fun setLaunchPrivacy(launchPrivacy: LaunchPrivacy) {
        // The value stays in the singleton until the next call replaces it, so every later
        // fragment is built from the same configuration.
        this.launchPrivacy = launchPrivacy
    }

    /**
     * 若用户已同意隐私协议则开启定位
     * 
     * @param context 上下文
     * @return 是否已同意隐私协议
     */
    fun enableLocationIfAgreed(context: Context): Boolean {
        // Returns the agreement flag itself so callers can branch on it; location is enabled only
        // as a side effect when the flag is true.
        return PrivacyChecker.isAgreed(context).also { agreed ->
            if (agreed) {
                LocationManager.getInstance().enableLocation(context, true)
            }
        }
    }

    /**
     * 创建隐私弹窗 Fragment
     * 
     * 必须在调用 [setLaunchPrivacy] 后使用。
     * 
     * @param context 上下文
     * @param fragmentManager Fragment 管理器
     * @param listener 用户同意隐私协议后的回调。
     *   如果为 null，则在 SharedPreferences 中记录隐私同意状态。
     * @return PrivacyFragment 对象，如果 launchPrivacy 为 null 则返回 null
     */
    fun createPrivacyFragment(
        context: Context,
        fragmentManager: FragmentManager?,
        listener: LoginFlowListener?
    ): PrivacyFragment? {
        // Without a stored configuration no fragment is built, so callers get null and nothing is
        // shown.
        val privacy = launchPrivacy ?: return null
        return PrivacyFragment(privacy).apply {
            setListener(object : SKDialogFragment.SKDialogListener {
                override fun onPrimaryClick() {
                    // Services start on every primary click whether or not a listener was given.
                    initPrivacyServices(context)

                    // 开启定位
                    LocationManager.getInstance().enableLocation(context, true)

                    PrivacyChecker.setAgreed(context)
                    // The preference flag is written only when there is no listener; with a
                    // listener, the listener is called instead.
                    if (listener == null) {
                        SPUtils.getInstance().put("hzk_sp_privacy", "hasPrivacy")
                    }
                    // 通知业务层隐私协议已同意
                    listener?.onLoginFlow()
                }

                // The secondary and tertiary buttons run none of the agreement steps, so nothing
                // is recorded for them.
                override fun onSecondaryClick() {
                }

                override fun onTertiaryClick() {
                }
            })
            // 只有在 fragmentManager 不为 null 时才显示 Fragment
            fragmentManager?.let {
                // When fragmentManager is null the fragment is returned without being shown, and
                // the caller has to show it.
                show(it, "PrivacyFragment")
            }
        }
    }

    /**
     * 隐私协议同意后初始化隐私相关的服务
     * 包括：秘钥和指纹、设备标识、设备信息上报
     */
    fun initPrivacyServices(context: Context) {
        // Agreement is marked here as well, so a direct call without the dialog still records
        // consent before identifiers are requested.
        PrivacyChecker.setAgreed(context)
        UserConfigUtils.markFirstActiveDone(context)
        refreshSecretAndFingerprint(context)
        initClientAndSchedule(context)
        // GlobalScope ties this work to no lifecycle, so it continues after the calling screen is
        // gone.
        GlobalScope.launch(Dispatchers.Default) {
            delay(500)
            // This coroutine runs on Dispatchers.Default, so the task is handed to the UI thread
            // and the upload below starts without waiting for it to finish.
            context.runOnUiThread {
                InitClientTask(context).run()
            }
            collectAndUploadDeviceInfo(context)
        }
    }

    /**
     * 采集设备信息并上报
     */
    private fun collectAndUploadDeviceInfo(context: Context) {
        // A null OAID or client id becomes an empty string, so every map value is non-null as
        // HashMap<String, Any> requires.
        val map = HashMap<String, Any>().apply {
            put("oaid", OaidManager.getDeviceIds().oaid ?: "")//获取OAID
            put("androidId", DeviceUtils.getAndroidId(context))//获取 AndroidID
            put("imei", DeviceUtils.getDeviceImei(context))
            // Epoch milliseconds, sent as a string.
            put("clientEventTime", System.currentTimeMillis().toString())
            put("clientId", ClientIdStore.getClientId(context) ?: "")
            put("os", "android")
            put("systemCode", "Zxh02")
        }
        // The response is ignored on success; on failure only the code is logged at debug level
        // and the reason is unused.
        SKNetApi.queryWithParams(map, {

        }, { code, reason ->
            Log.d(PrivacyManager::class.java.name, "rtaAuthEvent code = $code")
        })
    }

    /**
     * 关闭所有隐私相关 Dialog
     * 
     * @param fragmentManager Fragment 管理器
     */
    fun dismissDialogs(fragmentManager: FragmentManager) {
        // Dismisses every SKDialogFragment in this manager, not only the privacy one;
        // dismissAllowingStateLoss also works after the state has been saved.
        fragmentManager.fragments
            .filterIsInstance<SKDialogFragment>()
            .forEach { dialog ->
                dialog.dismissAllowingStateLoss()
            }
    }

    /**
     * 初始化设备标识
     */
    private fun initClientAndSchedule(context: Context) {
        try {
            // Identifiers are requested once on the calling thread and once again on the
            // background executor, and each request's messages go to its own logging method.
            OaidManager.requestOaid(context) { errorMessage ->
                logPrivacyEvent(errorMessage)
            }
            // 在后台线程再次初始化
            BackgroundExecutor.getExecutor().submit {
                OaidManager.requestOaid(context) { errorMessage ->
                    logPrivacyError(errorMessage)
                }
            }
        } catch (e: Exception) {
            // An exception from the request or from submit is only printed, so initPrivacyServices
            // goes on to its next steps.
            e.printStackTrace()
        }
    }

    /**
     * 刷新秘钥和指纹
     */
    private fun refreshSecretAndFingerprint(context: Context) {
        // Set before the helper check, so it applies even when no helper exists.
        FingerprintProvider.setFullFingerprint(true)
        val secretHelper = UpdateSecretHelper.getInstance()
        // If no UpdateSecretHelper instance exists, nothing is refreshed.
        secretHelper?.let { helper ->
            val secretChecker = helper.getUpdateChecker()
            val fp = FingerprintProvider.getFingerprint(context, true)
            // The old secret is cleared and the new fingerprint set before the checker is rebuilt.
            helper.clearSecret()
            helper.setFingerprint(fp)

            // The new checker keeps the old secret url, crypto and prefs; only the fingerprint
            // changes.
            helper.setUpdateChecker(UpdateSecretChecker(
                secretChecker.secretUrl,
                secretChecker.crypto,
                fp.fingerprint,
                secretChecker.prefs
            ))
            // Runs last, so it sees the cleared secret and the checker built with the new
            // fingerprint.
            helper.scheduleRefreshIfNeeded()
        }
    }

    /**
     * 记录设备标识初始化回调返回的消息
     */
    private fun logPrivacyEvent(message: String?) {
        // Null messages are dropped; any other message is logged at error level under the class's
        // simple name.
        message?.let {
            ErrorLogger.error(PrivacyManager::class.java.simpleName, it)
        }
    }

    /**
     * 记录后台线程中设备标识初始化回调返回的消息
     */
    private fun logPrivacyError(message: String?) {
        // Same handling as logPrivacyEvent; it is used by the background-thread request.
        message?.let {
            ErrorLogger.error(PrivacyManager::class.java.simpleName, it)
        }
    }
}
