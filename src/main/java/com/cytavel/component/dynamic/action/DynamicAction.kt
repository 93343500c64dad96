/*
 * On this startup action, the code refreshes the dynamic-component switch and the remote config.
 * If the switch is on, it requests installs of four fixed on-demand modules and schedules a split
 * update five seconds later. asyncUpdateConfiguration drives the whole flow, and it must
 * initialize ComponentPreferences before DynamicConfig reads or writes that store.
 * installAllFeaturesNow builds one SplitInstallManager and registers a new InstallStateListener on
 * each call. It then starts an install only for modules that are not yet installed, and reports
 * any failure message to SplitTracker.
 */
package com.cytavel.component.dynamic.action

import android.content.Context
import android.os.Handler
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.cytavel.actionqueue.action.DelayAction
import com.cytavel.component.dynamic.state.InstallStateListener
import com.iqiyi.android.qigsaw.core.Qigsaw
import com.iqiyi.android.qigsaw.core.common.ComponentPreferences
import com.iqiyi.android.qigsaw.core.common.DynamicComponentConfig
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTracker

class DynamicAction : DelayAction {
    val TAG = "ComponentDynamicAction"

    /**
     * 立即安装所有特性
     */
    private fun installAllFeaturesNow(context: Context) {
        // Create install requests for each module
        val huaweiScanPlusInstallRequest = SplitInstallRequest.newBuilder()
            .addModule("huawei_scanplus")
            .build()
        val bytedcertInstallRequest = SplitInstallRequest.newBuilder()
            .addModule("bytedcert")
            .build()
        val aliyunFaceInstallRequest = SplitInstallRequest.newBuilder()
            .addModule("aliyun_face")
            .build()
        val mpaasVideoPlayerInstallRequest = SplitInstallRequest.newBuilder()
            .addModule("mpaas_video_player")
            .build()

        // One manager serves all four requests; a fresh listener instance is registered each time
        // this method runs, and no reference to it is kept here.
        val splitInstallManager = SplitInstallManagerFactory.create(context)
        // Register state listener
        splitInstallManager.registerListener(InstallStateListener())

        // Start installation for each module
        if (!splitInstallManager.installedModules.containsAll(huaweiScanPlusInstallRequest.moduleNames)) {
            // Each module is checked on its own, so an installed module is skipped while missing
            // ones still start; a failure only reports the exception message, which may be null.
            splitInstallManager
                .startInstall(huaweiScanPlusInstallRequest)
                .addOnFailureListener { exception ->
                    SplitTracker.reportStatus(exception.message)
                }
        }

        if (!splitInstallManager.installedModules.containsAll(bytedcertInstallRequest.moduleNames)) {
            splitInstallManager
                .startInstall(bytedcertInstallRequest)
                .addOnFailureListener { exception ->
                    SplitTracker.reportStatus(exception.message)
                }
        }

        if (!splitInstallManager.installedModules.containsAll(aliyunFaceInstallRequest.moduleNames)) {
            splitInstallManager
                .startInstall(aliyunFaceInstallRequest)
                .addOnFailureListener { exception ->
                    SplitTracker.reportStatus(exception.message)
                }
        }

        if (!splitInstallManager.installedModules.containsAll(mpaasVideoPlayerInstallRequest.moduleNames)) {
            splitInstallManager
                .startInstall(mpaasVideoPlayerInstallRequest)
                .addOnFailureListener { exception ->
                    SplitTracker.reportStatus(exception.message)
                }
        }
    }

    override fun asyncUpdateConfiguration(context: Context) {
        // Must come first, because syncEnabledFromConfig writes and isEnabled reads
        // ComponentPreferences.
        ComponentPreferences.initialize(context.applicationContext)
        DynamicConfig.syncEnabledFromConfig()
        DynamicComponentConfig.fetchRemoteConfig()
        
        // 检查开关，如果关闭则不触发安装
        if (!DynamicConfig.isEnabled()) {
            // When the switch is off, the config sync above has still run, but no update is
            // scheduled and nothing is installed.
            return
        }
        
        // The split update runs 5000 ms later on the main looper, while the installs below are
        // requested right away, so the installs start before this update.
        Handler(context.mainLooper).postDelayed({
            Qigsaw.updateSplits(context)
        }, 5000L)

        installAllFeaturesNow(context)
        // Reported once the requests are started, not when they finish.
        SplitTracker.reportStatus("start-modules：at startup")
    }
}
