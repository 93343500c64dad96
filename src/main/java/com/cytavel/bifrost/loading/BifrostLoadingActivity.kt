/*
 * Shows a progress dialog while it gets a mini app ready, then launches the app through Mriver and
 * closes itself. In onCreate, if the UC library is not loaded and the download flag is set,
 * UCManager.startApp runs first, and its result leads to startNext. startNext installs the dynamic
 * video module when it is missing, then calls startApp. Both stages report into the same dialog:
 * when both run, UC progress fills 0–50% and video progress fills 50–100%. A failure that is not
 * allowed to continue shows the fragment's error view, and closing the dialog finishes the
 * activity.
 */
package com.cytavel.bifrost.loading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ThreadUtils
import com.cytavel.bifrost.uc.UCCode
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.bifrost.uc.UCInitTime
import com.cytavel.bifrost.uc.UCInitType
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.bifrost.utils.BifrostDynamic
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.filedownload.library_filedownload.demand.BaseProgressFragment
import com.mpaas.mriver.api.integration.Mriver

/**
 * 小程序加载页面
 */
class BifrostLoadingActivity : AppCompatActivity() {

    /**
     * Lazy, so onCreate and both progress callbacks all work on the same fragment instance.
     */
    private val progressFragment by lazy {
        BaseProgressFragment()
    }

    /**
     * Read from the intent on every access; a missing extra gives an empty string.
     */
    private val appId: String
        get() {
            return intent.getStringExtra(KEY_APP_ID).orEmpty()
        }

    /**
     * 是否需要下载视频模块
     */
    private val isNeedDownVideo: Boolean
        get() {
            // Checked again on every access, so it reflects the install state at the moment of the
            // call.
            return !BifrostDynamic.isDynamicVideoSuccess(this, appId)
        }

    /**
     * The activity finishes 500 ms after the call on the UI thread, not immediately.
     */
    private fun dismiss() {
        ThreadUtils.runOnUiThreadDelayed({
            finish()
        }, 500)
    }

    /**
     * Launches the app with the bundle taken from the intent. If the intent has no bundle, Mriver
     * gets null and no flags are set.
     */
    private fun startApp(ignoreUC: Boolean = false) {
        val appId = appId
        val bundle = intent?.getBundleExtra(KEY_BUNDLE)
        bundle?.putBoolean("closeAllActivityAnimation", true)
        val preloadTime = UCManager.getPreloadTime()
        // The analytics event is sent before the ignoreUC flag is added, so the event never
        // includes that flag.
        BifrostUbtUtils.startH5AppUbt(appId, bundle, UCManager.getIsUseUC(appId), UCManager.isUCSoLoaded(), preloadTime != null, preloadTime)
        if (ignoreUC) bundle?.putString("ignoreUC", "true")
        // When checkAndSetBundleForDev returns true (development debug mode), the launch and the
        // finish are delayed by 2000 ms.
        if (bundle == null || !TinyAppUtils.checkAndSetBundleForDev(appId, bundle)) {
            Mriver.startApp(this, appId, bundle)
            dismiss()
        } else {
            // 当前是小程序开发调试模式，需要延时加载
            ThreadUtils.runOnUiThreadDelayed({
                Mriver.startApp(this, appId, bundle)
                dismiss()
            }, 2000)
        }
    }

    /**
     * 按需下载视频模块后启动小程序
     */
    private fun startNext(ignoreUC: Boolean = false) {
        if (isNeedDownVideo) {
            UCManager.log("startNext isDynamicVideoModule")
            BifrostDynamic.installDynamicVideoModule(this, object : BifrostDynamic.InstallCallback {

                private var max = 0

                override fun onProgress(progress: Int) {
                    UCManager.log("onProgress: $progress")
                    if (isFinishing) return
                    // Maps video progress into 50–100; for example, 30 becomes 30/2+50 = 65. The
                    // max field keeps the shown value from going down and caps it at 100.
                    val newProgress = progress / 2 + 50
                    max = max.coerceAtLeast(newProgress).coerceAtMost(100)
                    progressFragment.setProgress("${max}%")
                }

                override fun onResult(result: Boolean) {
                    // If the user has already closed the dialog and the activity is finishing, the
                    // app is not started and the fragment is not touched.
                    if (isFinishing) return
                    if (result) {
                        startApp(ignoreUC)
                    } else {
                        progressFragment.showErrorView()
                    }
                }
            })
        } else {
            startApp(ignoreUC)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        progressFragment.show(supportFragmentManager, "DownloadTestFragment")
        // Closing the dialog, including from the error view, finishes this activity.
        progressFragment.setDialogListener {
            finish()
        }
        // The UC download path runs only when the UC .so is not loaded and usHBDownload is on;
        // otherwise the flow goes straight to startNext.
        if (!UCManager.isUCSoLoaded() && UCConfigUtils.usHBDownload) {
            val appId = appId
            val start = System.currentTimeMillis()
            UCManager.startApp(this, object : UCManager.Callback {

                private var max = 0

                // Captured once when the callback is created. When video is also needed, UC
                // progress is halved into 0–50; for example, 80 becomes 40.
                private var iNeedsDynamicVideo = isNeedDownVideo

                override fun onProgress(progress: Int) {
                    UCManager.log("onProgress: $progress iNeedsDynamicVideo $iNeedsDynamicVideo")
                    if (isFinishing) return
                    max = max.coerceAtLeast(progress).coerceAtMost(100)
                    var newProgress = max
                    if (iNeedsDynamicVideo) {
                        newProgress = max / 2
                    }
                    progressFragment.setProgress("${newProgress}%")
                }

                override fun onResult(result: Boolean, type: UCInitType, code: UCCode) {
                    if (isFinishing) return
                    // Reports the result, init type, code and the elapsed time since start,
                    // whether or not it succeeded.
                    BifrostUbtUtils.mPaaSUCInit(result, UCInitTime.MINI_APP_OPEN.code, true, type.code, System.currentTimeMillis() - start, code.code, appId)
                    if (result) {
                        startNext(ignoreUC = false)
                    } else {
                        // After a UC failure, the flow continues without UC only if the app is set
                        // to use UC and is on failWhiteList; startApp then puts ignoreUC="true" in
                        // the bundle.
                        if (UCManager.getIsUseUC(appId) && UCConfigUtils.failWhiteList.contains(appId)) {
                            startNext(ignoreUC = true)
                        } else {
                            progressFragment.showErrorView()
                        }
                    }
                }
            })
        } else {
            startNext(ignoreUC = false)
        }
    }

    companion object {

        const val TAG = "BifrostLoadingActivity"

        const val KEY_APP_ID = "appId"

        const val KEY_BUNDLE = "bundle"

        /**
         * Entry point for opening a mini app through this screen; a null appId is read back as an
         * empty string.
         */
        fun startLoadingActivity(context: Context, appId: String?, bundle: Bundle) {
            val intent = Intent(context, BifrostLoadingActivity::class.java)
            intent.putExtra(KEY_APP_ID, appId)
            intent.putExtra(KEY_BUNDLE, bundle)
            context.startActivity(intent)
        }
    }
}
