/*
 * Checks for and installs the on-demand mpaas_video_player feature module through Play Core split
 * install. The availability check treats apps outside UCConfigUtils.needVideoList as needing
 * nothing and otherwise asks a SplitInstallManager whether the module is installed. The install
 * path starts a request through ModuleInstaller and maps session updates onto an InstallCallback:
 * download progress as a percentage, plus one final result for installed, canceled or failed. On
 * INSTALLED, q.b().a must complete without throwing before success is reported.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.component.dynamic.install.ModuleInstaller
import com.iqiyi.android.qigsaw.core.splitload.q
import com.iqiyi.android.qigsaw.core.splitload.track.b

object BifrostDynamic {

    /**
     * Any exception from creating the manager or reading its installed modules gives false, so
     * callers see an error as the module not being ready.
     */
    fun isDynamicVideoSuccess(context: Context, appId: String): Boolean {
        return try {
            if (UCConfigUtils.needVideoList.contains(appId).not()) return true

            val splitInstallManager: SplitInstallManager =
                SplitInstallManagerFactory.create(context)
            UCManager.log("isDynamicVideoModule installManager=" + splitInstallManager.installedModules)
            return splitInstallManager.installedModules.contains("mpaas_video_player")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * One instance serves one install: safeInvoke runs only its first callback, so onResult fires
     * at most once even if several terminal statuses arrive, while onProgress calls are not
     * limited.
     */
    abstract class InstallCallback {
        abstract fun onResult(isSuccess: Boolean)
        /** 0-100 */
        abstract fun onProgress(progress: Int)

        private var isCalled = false
        fun safeInvoke(callback: () -> Unit) {
            if (!isCalled) {
                isCalled = true
                callback.invoke()
            }
        }
    }

    fun installDynamicVideoModule(context: Context, callBack: InstallCallback) {
        UCManager.log("installDynamicVideoModule one")

        val splitInstallManager: SplitInstallManager = SplitInstallManagerFactory.create(context)
        ModuleInstaller.installModule(
            splitInstallManager,
            "mpaas_video_player",
            ModuleInstaller.createInstallRequest("mpaas_video_player")
        ) { sessionState ->
            val moduleNames = sessionState.moduleNames()
            UCManager.log("installDynamicVideoModule moduleNames=$moduleNames")

            // Updates whose module list lacks mpaas_video_player are ignored, so only this
            // module's session drives the callback.
            if (moduleNames.isEmpty() || !moduleNames.contains("mpaas_video_player")) {
                return@installModule
            }

            when (sessionState.status()) {
                SplitInstallSessionStatus.DOWNLOADING -> {
                    ErrorLogger.debug(
                        "DownloadTaskQueue",
                        "module:mpaas_video_player DOWNLOADING currentOffsetBytes=${sessionState.bytesDownloaded()
                            .toInt()}  totalBytes=${sessionState.totalBytesToDownload().toInt()}"
                    )
                    // Progress is downloaded bytes over total as 0 to 100, and 0 while the total
                    // is zero or unknown; for example, 3 MB of 12 MB gives 3 * 100 / 12 = 25.
                    // Multiplying before dividing keeps integer precision, and the arithmetic
                    // stays in Long until the final toInt.
                    val progress = if (sessionState.totalBytesToDownload() <= 0) 0 else
                        (sessionState.bytesDownloaded() * 100 / sessionState.totalBytesToDownload()).toInt()
                    callBack.onProgress(progress)
                }

                SplitInstallSessionStatus.INSTALLED -> {
                    UCManager.log("installDynamicVideoModule INSTALLED")

                    try {
                        // If this call throws, the callback gets false and b.a receives the
                        // exception together with the module names joined by commas; otherwise it
                        // gets true.
                        q.b().a(moduleNames)
                        callBack.safeInvoke {
                            callBack.onResult(true)
                        }
                    } catch (e: Exception) {
                        callBack.safeInvoke {
                            callBack.onResult(false)
                        }
                        b.a(
                            e,
                            moduleNames.joinToString(",")
                        )
                    }

                    UCManager.log("installDynamicVideoModule INSTALLED success")
                }

                // CANCELED and FAILED both report false; any other status falls through the when
                // with no callback.
                SplitInstallSessionStatus.CANCELED -> {
                    UCManager.log("installDynamicVideoModule CANCELED")
                    callBack.safeInvoke {
                        callBack.onResult(false)
                    }
                }

                SplitInstallSessionStatus.FAILED -> {
                    UCManager.log("installDynamicVideoModule FAILED")
                    callBack.safeInvoke {
                        callBack.onResult(false)
                    }
                }
            }
        }
    }
}
