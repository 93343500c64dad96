/*
 * Acts as the process-wide entry point for hotfixes: init stores the Config, ensures its uuid and,
 * outside Google channels and only in the main process when patching is allowed, cleans stale
 * base-version data and starts patch fetching. applyPatch rejects calls made before init and hands
 * a PatchInfo to the fetch service under the same channel and process checks. The remaining
 * methods wrap Tinker's native library loading.
 */
package com.cytavel.hotfix.core

import android.content.Context
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.service.HelloFetchPatchService
import com.cytavel.hotfix.utils.HelloBaseApkVerUtils
import com.cytavel.hotfix.utils.ProcessUtil
import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.lib.util.TinkerLog

/**
 * 热修复代理类
 * 初始化、提供全局的一些读写接口以及和Tinker相关的接口
 */
object HelloHotFix {

    private const val TAG: String = "Tinker.HelloHotFix"

    /**
     * 是否初始化完成
     */
    var initialized = false

    /**
     * 配置文件
     */
    lateinit var config: Config


    /**
     * 可用于在任意进程的初始化
     */
    fun init(context: Context, config: Config) {
        TinkerLog.i("tinker", "HelloHotFix - startBooting")
        // A second call returns before touching config, so the first Config stays in force.
        if (initialized) {
            TinkerLog.w(TAG, "hotfix已初始化, 请勿重复调用")
            return
        }
        this.config = config
        this.config.ensureUuid(context)
        // The flag is set before the channel check, so Google-channel builds count as initialized
        // and applyPatch accepts their calls, though it then does nothing.
        initialized = true
        if (!config.props.isGoogleChannel()) {
            if (ProcessUtil.isMainProcess(context) && ProcessUtil.isPatchProcessAllowed(context)) {
                if (HelloBaseApkVerUtils.shouldCleanBaseVer(context)) {
                    HelloBaseApkVerUtils.cleanBaseVer(context)
                }
                //执行拉取补丁的操作
                HelloFetchPatchService.startBooting(context)
            }
        }
    }

    /**
     * 可用于在任意进程应用补丁
     */
    fun applyPatch(context: Context, patchInfo: PatchInfo) {
        if (!initialized) {
            TinkerLog.w(TAG, "hotfix未初始化")
            return
        }
        if (!config.props.isGoogleChannel()) {
            if (ProcessUtil.isMainProcess(context) && ProcessUtil.isPatchProcessAllowed(context)) {
                HelloFetchPatchService.startLoadPatch(context, patchInfo)
            }
        }
    }

    /**
     * 加载arm原生库的工具方法
     */
    fun loadArmLibrary(applicationContext: Context?, nativeLibraryName: String?) {
        TinkerLoadLibrary.loadArmLibrary(applicationContext, nativeLibraryName)
    }

    /**
     * 加载原生32位的工具方法
     */
    fun loadArmV7Library(applicationContext: Context?, nativeLibraryName: String?) {
        TinkerLoadLibrary.loadArmV7Library(applicationContext, nativeLibraryName)
    }

    /**
     * 重载loadNativeLibrary工具方法
     */
    fun loadNativeLibrary(context: Context?, libName: String?) {
        if (libName == null || libName.isEmpty() || context == null) {
            throw TinkerRuntimeException("libName or context is null!")
        } else {
            // Falls back to System.loadLibrary when Tinker's native-library support is off or
            // loading from Tinker's lib/arm64-v8a directory fails; only that ABI directory is
            // tried.
            if (!Tinker.with(context).isEnabledForNativeLib()
                || !TinkerLoadLibrary.loadLibraryFromTinker(context, "lib/arm64-v8a", libName)
            ) {
                System.loadLibrary(libName)
            }
        }
    }

}
