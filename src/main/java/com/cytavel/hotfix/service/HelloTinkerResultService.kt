/*
 * Receives Tinker's patch-merge result, records the outcome in the hotfix preferences and
 * tracking, and reacts to success or failure. onHandleIntent captures an error code from intents
 * that carry a type before the Tinker base class dispatches to onPatchResult. On success the raw
 * patch file is removed, and the configured restart callback runs when a restart is needed. Debug
 * configs also show a toast on the main thread for each outcome. Nothing happens when the hotfix
 * library is not initialized.
 */
package com.cytavel.hotfix.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.core.HotfixUUIDCore
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerServiceInternals
import com.tencent.tinker.lib.util.TinkerLog
import java.io.File

internal class HelloTinkerResultService : DefaultTinkerResultService() {
    /**
     * Stays 0 until an intent carrying TYPE_KEY arrives, then keeps that intent's code; it is sent
     * only with failed-load events.
     */
    private var errorCode = 0
    override fun onHandleIntent(intent: Intent?) {
        TinkerLog.i(
            TAG,
            "on handle event, custom event = " + intent?.getStringExtra(TYPE_KEY)
        )
        if (intent != null) {
            // Intents without a type string leave the previous error code in place.
            if (intent.getStringExtra(TYPE_KEY) != null)
                errorCode = intent.getIntExtra(ERROR_CODE_KEY, 0)
        }
        super.onHandleIntent(intent)
    }

    override fun onPatchResult(result: PatchResult?) {
        if (result == null) {
            TinkerLog.e(TAG, "HelloTinkerResultService received null result!!!!")
            return
        }

        // Without initialized config, nothing is reported and the patch service process is not
        // killed.
        if (!HelloHotFix.initialized) {
            TinkerLog.e(TAG, "HelloTinkerResultService HelloHotFix.config not init !!!!")
            return
        }
        TinkerLog.i(TAG, "tinker on patch result = ${result.isSuccess}")
        TinkerLog.i(TAG, "HelloTinkerResultService receive result: %s", result.toString())

        // Reporting runs before the patch process is killed and before success handling, so the
        // stored records are updated even when a restart follows.
        reportLoadResult(result.isSuccess, result)

        //处理服务销毁流程
        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)

        //处理合并安装逻辑
        if (result.isSuccess) {
            //删除合并后的原始补丁文件
            deleteRawPatchFile(File(result.rawPatchFilePath))

            //检查当前状态是否已经安装新的补丁版本
            val needKill = checkIfNeedKill(result)

            //安装状态通知
            if (needKill) {
                TinkerLog.i(TAG, "补丁安装完成，等待app重启")
                HotfixUUIDCore.appendLog(this, "install success and wait reboot;\n")
                if (HelloHotFix.config.debug) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(applicationContext, "补丁安装完成，等待app重启", Toast.LENGTH_LONG).show()
                    }
                }
                // When no restart callback is configured, nothing restarts the app here.
                HelloHotFix.config.applyRestartApp?.invoke()
            } else {
                HotfixUUIDCore.appendLog(this, "already install the newly patch version;\n")
                TinkerLog.i(TAG, "I have already install the newly patch version!")
                if (HelloHotFix.config.debug) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(
                            applicationContext,
                            "I have already install the newly patch version!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        } else {
            TinkerLog.i(TAG, "补丁安装失败")
            if (HelloHotFix.config.debug) {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(applicationContext, "补丁安装失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun logAppBackground() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly")
    }


    /**
     * Both outcomes are saved from the record that getFailedPatchInfo returns, and that record's
     * release id heads the event, while the current patch's release id is passed as the extra
     * field. The loading record is cleared whatever the outcome.
     */
    private fun reportLoadResult(isSuccess: Boolean, result: PatchResult) {
        val app = application
        var type = "patch_load_failed"
        val patchFailedInfo = HelloHotFixSpManager.getFailedPatchInfo(app)
        val patchInfo = HelloHotFixSpManager.getCurrentPatchInfo(app)
        if (isSuccess) {
            HelloHotFixSpManager.saveLoadSuccessPatchInfo(app, patchFailedInfo)
            type = "patch_load_success"
        } else {
            HelloHotFixSpManager.saveLoadFailedPatchInfo(app, patchFailedInfo)
        }
        HelloHotFixSpManager.clearLoadingPatchInfo(app)
        if (type == "patch_load_success") {
            TrackComponent.track(
                DiTingTrackEvent(
                    patchFailedInfo.releaseId,
                    type, patchInfo.releaseId
                )
            )
        } else {
            // Only failed loads carry the error code captured in onHandleIntent.
            TrackComponent.track(
                DiTingTrackEvent(
                    patchFailedInfo.releaseId,
                    type, patchInfo.releaseId, errorCode
                )
            )
        }
        HotfixUUIDCore.appendLog(
            this,
            if (type == "patch_load_success") "load success;\n" else "load fail;\n"
        )
    }

    companion object {
        private const val TAG = "Tinker.HelloTinkerResultService"
        /**
         * These are the extra keys that onHandleIntent reads for the custom type and error code.
         */
        const val TYPE_KEY = "type"
        const val ERROR_CODE_KEY = "errorCode"
    }
}
