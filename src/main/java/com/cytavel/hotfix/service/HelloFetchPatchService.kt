/*
 * Fetches hotfix patch info and starts patch downloads on an IntentService worker thread, driven
 * by two intent actions that the companion launcher builds. A booting request first checks the
 * network and APM availability. It then reports any stored auth-exception record, asks the
 * repository for patch info keyed by the current release id, and hands a new patch to the download
 * manager. A load request skips the fetch and runs the same newness check on a patch passed in the
 * intent. The newness check also undoes the applied patch when the server marks it destroyed, and
 * it updates the shared patchMatched flag.
 */
package com.cytavel.hotfix.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hotfix.core.HotfixUUIDCore
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.HelloDataRepo
import com.cytavel.hotfix.server.HelloDownloadManager
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.cytavel.hotfix.utils.getFile
import com.talrelia.cknetworking.utils.NetworkUtil
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.util.TinkerLog

/**
 * 主要用于作为一个启动服务拉取补丁信息及补丁合并流程
 */
internal class HelloFetchPatchService : IntentService("Tinker.HelloFetchPatchService") {

    /**
     * With redelivery on, a process killed mid-request restarts the service with the same intent,
     * so a booting or load request is retried rather than lost.
     */
    init {
        //指示如果运行服务的过程被系统杀死，系统会保持服务运行并重新启动它，然后将传递的 Intent 作为新的 Intent 重新传递给新实例。
        setIntentRedelivery(true)
    }

    /**
     * 处理热补丁拉取事务
     */
    private fun handleBooting() {
        //如果当前无网络，不进行补丁拉取流程
        if (!NetworkUtil.isNetworkConnected(application)) {
            TinkerLog.w(TAG, "当前无网，跳过补丁拉取合并流程")
            return
        }

        //如果APM配置未初始化完成，不进行补丁拉取流程
        if (!HuskyAPM.isApmAvailable()) {
            TinkerLog.w(TAG, "Apm配置未初始化完成，跳过补丁拉取合并流程")
            return
        }

        //执行早期准备流程
        try {
            // A missing release id becomes an empty string, and that value goes as is to both the
            // fetch and the auth-exception report.
            val patchId = HelloHotFixSpManager.getCurrentPatchInfo(application).releaseId ?: ""
            val patchFailedId = HelloHotFixSpManager.getFailedPatchInfo(application).releaseId ?: ""
            reportAuthException(application, patchId, patchFailedId)
            // A null result ends the run without downloading; any exception from the fetch, the
            // check or the download is only logged by the catch below.
            val patch = HelloDataRepo.fetchPatchInfo(patchId)
            if (patch == null) {
                return
            }

            if (shouldRequestPatch(patch)) {
                HelloDownloadManager.downloadPatch(application, patch)
            }
        } catch (e: Exception) {
            TinkerLog.w(TAG, "handleActionBooting:${e.message}")
        }
    }

    /**
     * Reads a record stored as "releaseId;message" and splits only on the first semicolon, so
     * "r1;bad sig;x" gives release id "r1" and message "bad sig;x". The record is tracked with the
     * current and failed ids and then deleted, so it is reported once. A record with no semicolon
     * stays on disk unreported, and every exception is swallowed.
     */
    private fun reportAuthException(applicationContext: Context, patchId: String, patchFailedId: String) {
        try {
            val exceptionInfo = getFile(
                applicationContext, "hotfixAuthExceptionInfo"
            )
            if (exceptionInfo.exists() && exceptionInfo.length() > 0) {
                val str = exceptionInfo.readText()
                val infos = str.split(";", limit = 2)
                if (infos.size != 2) return
                val releaseId = infos[0]
                val message = infos[1]
                TrackComponent.track(
                    DiTingTrackEvent(
                        releaseId, "patch_auth_exception",
                        "$message;current=$patchId;failed=$patchFailedId"
                    )
                )
                // Deletion comes after tracking, so if tracking throws, the file stays for the
                // next booting request.
                exceptionInfo.delete()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * 处理热补丁加载流程
     */
    private fun handleLoadPatch(patchInfo: PatchInfo) {
        //如果当前无网络，不进行补丁拉取流程
        if (!NetworkUtil.isNetworkConnected(application)) {
            TinkerLog.w(TAG, "当前无网，跳过补丁拉取合并流程")
            return
        }

        // Unlike the booting path, this path does not check APM availability before downloading.
        try {
            if (shouldRequestPatch(patchInfo)) {
                HelloDownloadManager.downloadPatch(application, patchInfo)
            }
        } catch (e: Exception) {
            TinkerLog.w(TAG, "handleActionLoadPatch:${e.message}")
        }
    }

    /**
     * 判定如果发现一个新补丁是否需要下载
     */
    private fun shouldRequestPatch(newPatch: PatchInfo): Boolean {
        // Returns false after cleanup when the patch is marked destroyed. Otherwise it returns
        // true only when the new release id and MD5 are both non-empty, both differ from the
        // stored current patch, and the MD5 also differs from the loaded patch.
        val context = application

        //获取当前补丁数据
        val currentPatchInfo = HelloHotFixSpManager.getCurrentPatchInfo(context)

        //如果补丁处于失效状态，清理补丁后退出
        if (newPatch.isDestroy == true) {
            // Tinker's cleanup and the undo event only run when a patch is loaded, but the stored
            // patch records are cleared either way.
            val manager = Tinker.with(context)
            val isTinkerLoaded = manager.isTinkerLoaded
            if (isTinkerLoaded) {
                manager.cleanPatch()
                HotfixUUIDCore.appendLog(this, "cleanPatch success;\n")
                TrackComponent.track(
                    DiTingTrackEvent(
                        currentPatchInfo.releaseId, "patch_undo_success"
                    )
                )
            }


            //清除补丁记录
            HelloHotFixSpManager.clearPatchInfo(context)

            TinkerLog.i(TAG, "撤回补丁")
            return false
        }

        // The flag is true when the id and MD5 equal the stored current patch while the MD5
        // differs from the loaded one, meaning recorded but not loaded. Example: current r2/m2,
        // loaded m1, server r2/m2 gives matched true and no download.
        try {
            //根据补丁记录更新当前补丁状态标记
            if (!newPatch.releaseId.isNullOrEmpty() &&
                newPatch.releaseId == currentPatchInfo.releaseId &&
                !newPatch.patchMD5.isNullOrEmpty() && newPatch.patchMD5 == currentPatchInfo.patchMD5 &&
                newPatch.patchMD5 != HelloHotFixSpManager.getLoadedPatchInfo(context)?.patchMD5
            ) {
                HelloFetchPatchService.patchMatched = true
            } else {
                HelloFetchPatchService.patchMatched = false
            }
        } catch (e: Exception) {
        }

        //判定是否为需要下载的新补丁
        val compareResult = (
                !newPatch.releaseId.isNullOrEmpty() &&
                        newPatch.releaseId != currentPatchInfo.releaseId &&
                        !newPatch.patchMD5.isNullOrEmpty() && newPatch.patchMD5 != currentPatchInfo.patchMD5 &&
                        newPatch.patchMD5 != HelloHotFixSpManager.getLoadedPatchInfo(context)?.patchMD5
                )

        //上报请求结果并返回是否需要下载
        if (compareResult) {
            // The success event is tracked under the new patch's release id before the caller
            // starts the download.
            TrackComponent.track(
                DiTingTrackEvent(
                    newPatch.releaseId, "patch_request_success"
                )
            )
        } else {
            TinkerLog.i(TAG, "当前没有合适的补丁可供下载")
        }
        // Both id and MD5 must change, so a new release id that reuses the current MD5 is not
        // downloaded.
        return compareResult
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown action does nothing, and a load intent whose extra is
        // missing or not a PatchInfo is dropped.
        when (intent?.action) {
            ACTION_BOOTING -> handleBooting()
            ACTION_LOAD_PATCH -> (intent.getSerializableExtra(EXTRA_PATCH_INFO) as? PatchInfo)?.let {
                handleLoadPatch(it)
            }
        }
    }

    companion object Launcher {
        /**
         * Whether the server's patch is the stored current one but not yet the loaded one.
         */
        @Volatile
        var patchMatched = false

        /**
         * 初始化流程请求
         */
        fun startBooting(context: Context) {
            val intent = Intent(context, HelloFetchPatchService::class.java).apply {
                action = ACTION_BOOTING
            }

            //启动服务，启动失败忽略（例如调用时期APP处于后台状态）
            try {
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        /**
         * 启动拉取请求
         */
        fun startLoadPatch(context: Context, patchInfo: PatchInfo) {
            val intent = Intent(context, HelloFetchPatchService::class.java).apply {
                action = ACTION_LOAD_PATCH
                // The extra is read back with getSerializableExtra, so the patch info travels in
                // serialized form.
                putExtra(EXTRA_PATCH_INFO, patchInfo)
            }

            //启动服务，启动失败忽略（例如调用时期APP处于后台状态）
            try {
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        private const val TAG = "Tinker.HelloFetchPatchService"

        //当前Service的行为类型

        //请求补丁信息和合并流程
        private const val ACTION_BOOTING = "com.cytavel.hotfix.service.action.BOOTING"

        //加入新的补丁下载发起请求
        private const val ACTION_LOAD_PATCH = "com.cytavel.hotfix.service.action.LOAD_PATCH"

        //单补丁请求的参数传递
        private const val EXTRA_PATCH_INFO = "pathc_info"
    }
}
