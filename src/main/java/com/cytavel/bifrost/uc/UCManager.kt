/*
 * Loads the UC web core through a state machine held in status: START, then LOADING or HBDOWNLOAD
 * while work runs, then LOADED on success, and back to START on failure so a later call can retry.
 * Callers queue Callback objects in initCallbacks, and initUCDown starts loadUCSo only from START.
 * loadUCSo tries the bundled library first, then either its own download or the mPaaS dynamic
 * download, and every path ends in initUCSo. The init result goes to ucSuccess or ucFail, which
 * give each queued callback one result on the main thread and then empty the list.
 */
package com.cytavel.bifrost.uc

import android.app.Activity
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.mpaas.mriver.myweb.MRDefaultUCSetup
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback
import com.mpaas.mriver.nebula.api.uc.MRUCService
import com.mpaas.uc.dynamic.api.MPUCDynamicInit
import java.lang.ref.WeakReference
import java.util.Locale
import org.jetbrains.anko.runOnUiThread

object UCManager {
    /**
     * Reference point for the elapsed times that initLocal's callbacks report. It is set on first
     * access to the object and reset by each loadUCSo, so the installed-core path measures from
     * first access.
     */
    internal var startTime = System.currentTimeMillis()
    private var download = UCDownLoad()

    private var preloadTime: UCInitTime? = null

    /**
     * Volatile, so the unsynchronized reads in getIsUseUC, initLocal, initUCDown and startApp see
     * the latest value written under statusChange's lock.
     */
    @Volatile
    private var status: UCStatus = UCStatus.START

    /**
     * Picks the URL and MD5 for the device's ABI and lowercases the MD5 before handing both to the
     * dynamic init. initUCSo runs this before every init.
     */
    private fun initConfig() {
        val soInfo = UCSoInfo.Companion.getUCSoAbi()
        MPUCDynamicInit.init(soInfo.getSoUrl(), soInfo.getMd5().lowercase(Locale.getDefault()))
    }

    interface Callback {
        fun onResult(result: Boolean, type: UCInitType, error: UCCode)
        /**
         * The default does nothing, so listeners that only need the final result can leave it out.
         */
        fun onProgress(progress: Int) {}
    }

    internal val initCallbacks = ArrayList<Callback>()

    fun isUCSoLoaded(): Boolean = status == UCStatus.LOADED


    /**
     * Once the core is loaded, every app uses UC. Before that, a null or empty id returns false
     * and any other id returns true unless it is in noUCWhiteList. For example, an unlisted id
     * returns true even while loading is still pending.
     */
    fun getIsUseUC(appId: String?): Boolean {
        if (status == UCStatus.LOADED) {
            return true
        }
        if (appId.isNullOrEmpty()) {
            return false
        }
        return !UCConfigUtils.noUCWhiteList.contains(appId)
    }

    fun getPreloadTime(): Int? = preloadTime?.code

    fun log(text: String) {
        ErrorLogger.log(TAG, text)
    }

    internal const val TAG = "Bifrost_UCManager"

    private fun initLocalSo() {
        statusChange(status = UCStatus.LOADING)
        initUCSo(initType = UCInitType.LOCAL)
    }

    internal fun initUCSo(initType: UCInitType) {
        statusChange(status = UCStatus.LOADING)
        val time = System.currentTimeMillis()

        // Maps the attempt type to its failure code so callbacks can tell which stage failed; for
        // example, COPY becomes LIB_COPY_FAIL.
        val fail = {
            val code = when (initType) {
                UCInitType.LOCAL -> UCCode.LOCAL_FAIL
                UCInitType.COPY -> UCCode.LIB_COPY_FAIL
                UCInitType.DOWNGRADE_DOWNLOAD -> UCCode.DOWNLOAD_FAIL
                UCInitType.HB_DOWNLOAD -> UCCode.HB_DOWNLOAD_FAIL
            }
            ucFail(type = initType, errorCode = code)
        }

        val success = {
            ucSuccess(type = initType)
        }
        // A synchronous throw from initConfig or init still reaches fail, but it skips the
        // platform and load-fail reports, which only the async callback sends.
        try {
            initConfig()
            MRUCService.getInstance().init(Utils.getApp(), object : MRUCInitCallback {
                override fun onSuccess() {
                    success()
                    platformUbt(true)
                }

                override fun onFailed(errorCode: Int, errorMessage: String?) {
                    fail()
                    platformUbt(false)
                    val type = when (initType) {
                        UCInitType.LOCAL -> "local"
                        UCInitType.COPY -> "copy"
                        UCInitType.DOWNGRADE_DOWNLOAD -> "download"
                        UCInitType.HB_DOWNLOAD -> "hb_download"
                    }
                    BifrostUbtUtils.mPaaSUCLoadFail(type, errorCode, errorMessage.orEmpty())
                }

                // Reports only for the two download types, timing from the start of this initUCSo
                // call.
                fun platformUbt(result: Boolean) {
                    if (UCInitType.HB_DOWNLOAD == initType || UCInitType.DOWNGRADE_DOWNLOAD == initType) {
                        BifrostUbtUtils.mPaaSUCPlatformDown(
                            result,
                            System.currentTimeMillis() - time,
                            if (UCInitType.HB_DOWNLOAD == initType) "hb_download" else "download"
                        )
                    }
                }
            })
        } catch (e: Throwable) {
            fail()
        }
    }

    /**
     * Progress is passed to every queued callback, each guarded so that a throwing listener does
     * not stop the rest. The held activity, if there is one, goes to the download and is then
     * dropped.
     */
    private fun initUCSoDownload() {
        statusChange(status = UCStatus.HBDOWNLOAD)
        download.downloadUC(object : UCSoLoader.LoadCallback {
            // The md5 argument is ignored. Success continues into initUCSo tagged HB_DOWNLOAD,
            // while a failure skips init and fails all callbacks directly.
            override fun onLoadSuccess(md5: String) {
                initUCSo(initType = UCInitType.HB_DOWNLOAD)
            }

            override fun onLoadFail(error: UCCode) {
                ucFail(type = UCInitType.HB_DOWNLOAD, errorCode = error)
            }
        }, nowContext?.get(), {
            for (callback in initCallbacks) {
                try {
                    callback.onProgress(it)
                } catch (e: Throwable) {
                }
            }
        })
        nowContext = null
    }

    private fun loadUCSo() {
        statusChange(status = UCStatus.LOADING)
        startTime = System.currentTimeMillis()

        // On any result other than SUCCESS, the usHBDownload flag chooses between the own download
        // path and initUCSo with DOWNGRADE_DOWNLOAD.
        val loadResult = UCSoLoader.loadUCByLib()
        if (loadResult == UCCode.SUCCESS) {
            initUCSo(initType = UCInitType.COPY)
        } else {
            // 初始化错误就进来降级/最终下载
            if (UCConfigUtils.usHBDownload) {
                initUCSoDownload()
            } else {
                initUCSo(initType = UCInitType.DOWNGRADE_DOWNLOAD)
            }
        }
    }

    private fun statusChange(status: UCStatus) {
        // Writes are serialized on the UCManager object, and reads rely on the volatile field.
        synchronized(this) {
            UCManager.status = status
        }
    }

    internal fun ucFail(type: UCInitType, errorCode: UCCode) {
        log("ucFail type=$type,errorCode=$errorCode")
        // Resetting to START lets the next initUCDown begin a fresh attempt.
        statusChange(status = UCStatus.START)
        Utils.getApp().runOnUiThread {
            // The list is copied and cleared before delivery, so each callback gets exactly one
            // failure result. A callback registered during delivery waits for the next attempt.
            val callbacks = ArrayList(initCallbacks)
            initCallbacks.clear()
            for (callback in callbacks) {
                try {
                    callback.onResult(false, type, errorCode)
                } catch (e: Throwable) {
                }
            }
        }
    }

    internal fun ucSuccess(type: UCInitType) {
        log("ucSuccess type=$type")
        statusChange(status = UCStatus.LOADED)
        Utils.getApp().runOnUiThread {
            // Here the list is delivered before it is cleared. Because status is already LOADED,
            // callers arriving in the meantime are answered directly by initUCDown instead of
            // being queued.
            for (callback in initCallbacks) {
                try {
                    callback.onResult(true, type, UCCode.SUCCESS)
                } catch (e: Throwable) {
                }
            }
            initCallbacks.clear()
        }

        log("ignore_descent_adjust")
    }

    fun initLocal() {
        try {
            log("initLocal ${Thread.currentThread().name}")
            // Runs on every call, before the status check, so repeated calls still reach
            // UCH5Core.init.
            UCH5Core.init(Utils.getApp())

            // Does nothing more if an attempt is already running or has finished.
            if (status != UCStatus.START) {
                return
            }
            Log.d(TAG, "hasInstalled = ${MRDefaultUCSetup.hasInstalled()}")
            // With an installed core, this queues a reporting callback tagged LOCAL_INIT and inits
            // directly, with no copy or download. Otherwise it goes through initUCDown with a
            // PRELOAD_NET tag.
            if (MRDefaultUCSetup.hasInstalled()) {
                initCallbacks.add(object : Callback {
                    override fun onResult(result: Boolean, type: UCInitType, error: UCCode) {
                        // 本地UC
                        BifrostUbtUtils.mPaaSUCInit(
                            result,
                            UCInitTime.LOCAL_INIT.code,
                            true,
                            type.code,
                            System.currentTimeMillis() - startTime,
                            error.code
                        )
                    }
                })
                initLocalSo()
            } else {
                initUCDown(callBack = object : Callback {
                    override fun onResult(result: Boolean, type: UCInitType, error: UCCode) {
                        // 下载UC
                        BifrostUbtUtils.mPaaSUCInit(
                            result,
                            UCInitTime.PRELOAD_NET.code,
                            true,
                            type.code,
                            System.currentTimeMillis() - startTime,
                            error.code
                        )
                    }
                })
            }
        } catch (e: Throwable) {
            log("initLocal error=${e.message}")
        }
    }


    fun initUCDown(callBack: Callback) {
        // From START this queues the callback and starts loading. During LOADING or HBDOWNLOAD it
        // only queues. When LOADED it answers at once on the caller's thread with COPY as the
        // type, whichever path actually loaded the core.
        when (status) {
            UCStatus.START -> {
                initCallbacks.add(callBack)
                loadUCSo()
            }

            UCStatus.LOADING,
            UCStatus.HBDOWNLOAD -> {
                initCallbacks.add(callBack)
            }

            UCStatus.LOADED -> {
                callBack.onResult(true, UCInitType.COPY, UCCode.SUCCESS)
            }

            else -> {}
        }
    }

    private var nowContext: WeakReference<Activity>? = null
    fun startApp(context: Activity, callBack: Callback) {
        initUCDown(callBack = callBack)

        // initUCDown may have just set HBDOWNLOAD synchronously through loadUCSo, so this check
        // also covers a first call. Progress from startNow goes straight to this callback.
        if (status == UCStatus.HBDOWNLOAD) {
            download.startNow(context) {
                callBack.onProgress(it)
            }
        }
    }
}
