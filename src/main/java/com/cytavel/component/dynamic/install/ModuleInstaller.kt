/*
 * Starts on-demand module installs through Play Core's SplitInstallManager, but only while
 * DynamicConfig's switch is on, and passes start, success or fail status strings to b_2.d.
 * installModule creates its own manager from a Context. installModuleWithManager uses the caller's
 * manager and can register a state listener first. Both return whether the module was already
 * installed, not whether a new install succeeded. createFailureListener wraps a caller's listener
 * so that some install error codes first start a file-download group named after the module.
 */
package com.cytavel.component.dynamic.install

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.tasks.OnFailureListener
import com.cytavel.component.dynamic.action.DynamicConfig
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.iqiyi.android.qigsaw.core.splitload.track.b_2

object ModuleInstaller {
    
    private fun handleInstallFailure(
        fileGroupName: String,
        listener: OnFailureListener?,
        e: Exception
    ) {
        // 错误码为 -8 或 -1 时，立即启动该模块的下载任务组
        if (e is SplitInstallException && (e.errorCode == -8 || e.errorCode == -1)) {
            // The module name given to createFailureListener is used as the download task group
            // name.
            FileDownLoadManager.get().startDownloadTaskGroupInQueueNow(fileGroupName)
        }
        // The wrapped listener, if any, is called in every case, after any download has been
        // started.
        listener?.onFailure(e)
    }

    fun createFailureListener(
        moduleName: String,
        listener: OnFailureListener? = null
    ): OnFailureListener {
        return OnFailureListener { e ->
            handleInstallFailure(moduleName, listener, e)
        }
    }

    /**
     * 记录模块安装开始
     */
    fun logStart(moduleName: String, logDetail: String? = null) {
        b_2.d(moduleName, STATUS_START, logDetail)
    }

    /**
     * 记录模块安装成功
     */
    fun logSuccess(moduleName: String, logDetail: String? = null) {
        b_2.d(moduleName, STATUS_SUCCESS, logDetail)
    }

    /**
     * 记录模块安装失败
     */
    fun logFailure(moduleName: String, logDetail: String? = null) {
        b_2.d(moduleName, STATUS_FAIL, logDetail)
    }

    /**
     * 安装指定模块
     */
    fun installModule(
        context: Context,
        moduleName: String,
        logDetail: String? = null,
        problemListener: OnFailureListener? = null
    ): Boolean {
        // Returns false without logging or installing, so a false result alone does not tell
        // "disabled" from "not yet installed".
        if (!DynamicConfig.isEnabled()) {
            return false
        }
        var installed = false
        try {
            logStart(moduleName, logDetail)

            val splitInstallManager = SplitInstallManagerFactory.create(context)
            installed = splitInstallManager.installedModules.contains(moduleName)
            if (!installed) {
                val request =
                    SplitInstallRequest.newBuilder()
                        .addModule(moduleName)
                        .build()

                // Failures go only to problemListener; the download fallback applies only when the
                // caller passes a listener built by createFailureListener.
                splitInstallManager.startInstall(request)
                    .addOnFailureListener { e ->
                        problemListener?.onFailure(e)
                    }
            }
        } catch (e: Exception) {
            // Exceptions are swallowed here; the result keeps whatever value installed had when
            // the exception was thrown.
            b_2.a(e)
        }

        // True means the module was installed at call time; a freshly started install returns
        // false.
        return installed
    }

    /**
     * 使用自定义SplitInstallManager安装模块
     */
    fun installModuleWithManager(
        installManager: SplitInstallManager,
        moduleName: String,
        problemListener: OnFailureListener? = null,
        installListener: SplitInstallStateUpdatedListener? = null
    ): Boolean {
        if (!DynamicConfig.isEnabled()) {
            return false
        }
        var installed = false

        try {
            logStart(moduleName)

            installed = installManager.installedModules.contains(moduleName)
            if (!installed) {
                val request = SplitInstallRequest.newBuilder()
                    .addModule(moduleName)
                    .build()

                // The listener is registered only when an install is needed, and before
                // startInstall so that it can receive that install's state updates.
                installListener?.let { listener ->
                    installManager.registerListener(listener)
                }
                installManager.startInstall(request)
                    .addOnFailureListener { e ->
                        problemListener?.onFailure(e)
                    }
            }
        } catch (e: Exception) {
            b_2.a(e)
        }

        return installed
    }

    // Constants
    private const val STATUS_START = "start"
    private const val STATUS_SUCCESS = "success"
    private const val STATUS_FAIL = "fail"
}
